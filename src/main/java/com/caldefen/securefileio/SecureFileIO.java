package com.caldefen.securefileio;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * <h1>Secure File IO</h1>
 * Helpers to encrypt and decrypt data, strings and files
 */

public final class SecureFileIO {
    private SecureFileIO() {}

    // Encrypts the string in <code>s</code> and saves it as <code>filename</code>
    public static int encryptString(String s, String filename, String password, boolean atomic) {
        // Encodes as UTF-8 regardless of the platform default.
        return encryptData(s.getBytes(StandardCharsets.UTF_8), filename, password, atomic);
    }

    public static int encryptData(byte[] source, ArrayList<Byte> data) {
        return SecureData.encrypt(source, data);
    }

    public static int encryptData(byte[] source, String filename, String password, boolean atomic) {
        int status;
        if (atomic) {
            // write to a temporary file, then move it over the target
            File in = new File(filename);
            File out = new File(filename + ".tmp");

            SecureFile infile = new SecureFile(out.getPath(), password, SecureFile.O_RDWR | SecureFile.O_CREAT | SecureFile.O_TRUNC, SecureFile.S_IRUSR | SecureFile.S_IWUSR | SecureFile.S_IRGRP | SecureFile.S_IROTH);
            if ((status = infile.Initialize()) < 0) return status;
            if ((status = infile.write(source, 0, source.length)) < 0) { infile.close(); return status; }
            // Closed before the rename, so the temp file's contents are complete when it replaces
            // the target.
            infile.close();

            // The result of delete is ignored, and 1 is still returned; the temp file is kept if
            // the rename does not succeed.
            in.delete();
            out.renameTo(in);
        } else {
            SecureFile outfile = new SecureFile(filename, password, SecureFile.O_RDWR | SecureFile.O_CREAT | SecureFile.O_TRUNC, SecureFile.S_IRUSR | SecureFile.S_IWUSR | SecureFile.S_IRGRP | SecureFile.S_IROTH);
            if ((status = outfile.Initialize()) < 0) return status;
            if ((status = outfile.write(source, 0, source.length)) < 0) { outfile.close(); return status; }
            outfile.close();
        }
        return 1;
    }

    // Encrypts the file at <code>filename</code> atomically
    public static int encryptFile(String filename, String password) {
        return SecureFile.encryptFileAtomically(filename, password);
    }

    public static int updateFile(String filename, String oldPassword, String newPassword) {
        return SecureFile.updateFile(filename, oldPassword, newPassword);
    }

    public static int encryptFile(String filename, String password, String encryptedFile) {
        return SecureFile.encryptFile(filename, password, encryptedFile);
    }

    // Decrypts the encrypted file at <code>filename</code> and saves the string into <code>contents</code>
    public static int decryptString(String filename, String password, StringBuilder contents) {
        ArrayList<Byte> buffer = new ArrayList<Byte>();
        // Bytes are boxed into a list and then copied back into an array before decoding.
        int rc = decryptFile(filename, password, buffer);
        if (rc < 0) return rc;

        // Text is appended to contents, so anything already in the builder is kept.
        byte[] b = new byte[buffer.size()];
        for (int i = 0; i < buffer.size(); i++)
            b[i] = buffer.get(i);
        contents.append(new String(b));
        return 1;
    }

    public static int decryptData(byte[] source, ArrayList<Byte> data) {
        return SecureData.decrypt(source, data);
    }

    // Decrypts the encrypted file at <code>filename</code> and saves it into <code>contents</code>
    public static int decryptFile(String filename, String password, ArrayList<Byte> contents) {
        int i, rc;

        SecureFile infile = new SecureFile(filename, password, SecureFile.O_RDONLY, SecureFile.S_IRUSR | SecureFile.S_IWUSR | SecureFile.S_IRGRP | SecureFile.S_IROTH);
        rc = infile.Initialize();
        if (rc < 0) return rc;

        // The size is narrowed to int, so this path handles files only up to Integer.MAX_VALUE
        // bytes.
        int size = (int) infile.size();
        byte[] contentBytes = new byte[size];
        i = 0;
        do {
            // A read may return fewer bytes than asked for, so it loops until size bytes are read
            // or a read returns 0.
            rc = infile.read(contentBytes, i, size - i);
            if (rc < 0) { infile.close(); return rc; }
            if (rc == 0) break;
            i += rc;
        } while (i < size);
        infile.close();
        // All size bytes are appended to contents, which is not cleared first.
        for (i = 0; i < size; i++)
            contents.add(contentBytes[i]);
        return 1;
    }

    /**
     * Ignores the password and always returns 1.
     */
    @Deprecated
    public static int initSecureFileIO(byte[] password) { return 1; }

    @Deprecated
    public static int version() { return 1; }
}
