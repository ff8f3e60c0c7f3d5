package com.caldefen.securefileio;

import java.io.Closeable;

/**
 * <h1>SecureFile</h1>
 * This class manages secure file I/O operations
 */
public class SecureFile implements Closeable {
    private long    nativeHandle;
    private String  p_file;
    private String  p_password;
    private int     p_flags;
    private int     p_mode;

    /**
     * Encrypts the given <code>file</code> in place, replacing it atomically with its encrypted version
     * @param file      name of the file
     * @param password  password to encrypt the file
     */
    public static native int encryptFileAtomically(String file, String password);

    /**
     * Re-encrypts the given <code>file</code> with a new password
     * @param file      name of the file
     * @param oldPassword  old password to decrypt the file
     * @param newPassword  new password to encrypt the file
    */
    public static native int updateFile(String file, String oldPassword, String newPassword);

    /**
     * Encrypts the given <code>file</code> and saves it to <code>outfile</code>
     * @param file      name of the input file
     * @param password  password to encrypt the file
     * @param outfile   name of the output file
     */
    public static native int encryptFile(String file, String password, String outfile);

    
    public static native void setLogCallback(LogCallback logCallback); // Install logging for this library

    static {
        try {
            System.loadLibrary("vosWrapperEx");
            System.loadLibrary("securefileio");
        }
        catch(java.lang.Exception e){          // load failures are ignored
        }
    }

    private native static long nativeInit(String filename, String password, int oflags, int modes);
    private native int nativeRead(long handle, byte[] buf, int off, int nbytes);
    private native int nativeWrite(long handle, byte[] buffer, int off, int nbytes);
    private native int nativeClose(long handle);
    private native long nativePosition(long handle);
    private native long nativeSize(long handle);
    private native int nativeSkip(long handle, long off);
    private native int nativeSeek(long handle, long off);
    private native int nativeSetSize(long handle, long nos);

    /**
     * @param name path of the secure file, authenticated with <code>pwd</code>
     * @param pwd password of the secure file
     * @param oflags file opening flags (see documentation of man 2 open)
     * @param modes file permission modes (see documentation of man 2 open)
     */
    public SecureFile(String name, String pwd, int oflags, int modes) {
        p_file = name;
        p_password = pwd;
        p_flags = oflags;
        p_mode = modes;
    }

    /**
     * Initializes a secure file so that it can be read and written
     *
     * @return the native error code (between -41000 and -40000) if there is an error, 1 otherwise
     */
    public int Initialize() {
        long ret = nativeInit(p_file, p_password, p_flags, p_mode);
        // The result is stored even when it is an error code, so close can recognize a handle that
        // was never opened.
        nativeHandle = ret;
        // Only values strictly between -41000 and -40000 count as errors, for example -40100.
        // Every other value, including -40000 and -41000 themselves, is treated as a handle and
        // reported as 1.
        if (ret > -41000L && ret < -40000L)
            return (int)ret;
        else
            return 1;
    }

    /**
     * Closes a secure file
     */
    public void close() {
        // a handle in the error range was never opened
        if (nativeHandle > -41000L && nativeHandle < -40000L) return;
        // The handle is replaced by the native close result rather than a fixed value.
        nativeHandle = nativeClose(nativeHandle);
    }

    @Override
    public void finalize(){
        close();
    }

    /**
     * Read bytes from an encrypted stream at the file's current position
     */
    public int read(byte[] buffer, int offset, int length){
        return nativeRead(nativeHandle, buffer, offset, length);
    }

    /**
     * Write bytes to an encrypted stream at the file's current position
     */
    public int write(byte[] buffer, int offset, int length){
        return nativeWrite(nativeHandle, buffer, offset, length);
    }

    /**
     * Skips to a point relative to the file's current position
     */
    public void skip(long off) {
        nativeSkip(nativeHandle, off);
    }

    /**
     * Returns the current position in this file
     * @return the position or -(error) if there is an error
     */
    public long position() {
        return nativePosition(nativeHandle);
    }

    /**
     * Seeks an absolute position in the file, before or after the end of file
     */
    public void seek(long off) {
        nativeSeek(nativeHandle, off);
    }

    /**
     * Returns the number of bytes that the file contains
     * @return the number of bytes or -(error) if there is an error
     */
    public long size(){
        return nativeSize(nativeHandle);
    }

    /**
     * Truncates or expands the file to the requested size
     */
    public int setSize(long nos) {
        return nativeSetSize(nativeHandle, nos);
    }

    // Open flags, as in fcntl.h
    public static final int O_RDONLY      = 0;
    public static final int O_RDWR        = 2;
    /**
     * Masks the two access-mode bits: O_RDONLY is 0 and O_RDWR is 2.
     */
    public static final int O_ACCMODE     = 003;
    public static final int O_CREAT       = 0100;
    public static final int O_EXCL        = 0200;
    public static final int O_TRUNC       = 01000;
    public static final int O_APPEND      = 02000;
    public static final int O_NONBLOCK    = 04000;
    public static final int O_CLOEXEC     = 02000000;
    public static final int O_NOFOLLOW    = 0400000;

    // Permission bits, as in stat.h
    public static final int S_IRWXU =    0700;
    public static final int S_IRUSR =     0400;
    public static final int S_IWUSR =     0200;
    public static final int S_IXUSR =     0100;

    public static final int S_IRWXG =    070;
    public static final int S_IRGRP =     040;
    public static final int S_IWGRP =     020;
    public static final int S_IXGRP =     010;

    public static final int S_IRWXO =    07;
    public static final int S_IROTH =     04;
    public static final int S_IWOTH =     02;
    public static final int S_IXOTH =     01;
}
