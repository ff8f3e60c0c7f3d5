package com.caldefen.securefileio;

/**
 * <h1>FileOutputStream</h1>
 * This class implements java.io.OutputStream to write encrypted files
 */

public class FileOutputStream extends java.io.OutputStream {
    private SecureFile ostream;
    /**
     * One error code per thread, shared by all instances, like the one in FileInputStream. A
     * failed write can be hidden by a later write from another stream on the same thread.
     */
    private static final ThreadLocal<Integer> sfio_ok = ThreadLocal.withInitial(() -> 0);

    /**
     * Returns the status of the last initialization or write on the calling thread
     * @return a non-negative value if there was no error, a negative error code otherwise
     */
    public static int getErrorCode() { return sfio_ok.get(); }

    /**
     * Creates a file output stream to write to the given <code>filename</code>
     */
    public FileOutputStream(String filename, String password) {
        this(filename, password, false);
    }

    /**
     * Creates a file output stream to write to the given <code>file</code>
     */
    public FileOutputStream(java.io.File file) {
        this(file.getPath(), "", false);
    }

    /**
     * Creates a file output stream to write to the given <code>file</code>
     * @param append    whether to append (true) or overwrite (false) the stream
     */
    public FileOutputStream(java.io.File file, boolean append) {
        this(file.getPath(), "", append);
    }

    /**
     * Creates a file output stream to write to the given <code>file</code>
     */
    public FileOutputStream(java.io.File file, String password) {
        this(file.getPath(), password);
    }

    /**
     * Creates a file output stream to write to the given <code>filename</code>
     * @param append    whether to append (true) or overwrite (false) the stream
     */
    public FileOutputStream(String filename, String password, boolean append) {
        // Both branches create a missing file with mode 0644 (0400|0200|040|04). Append keeps the
        // existing data, and the other branch truncates it to zero bytes.
        if (append) {
            ostream = new SecureFile(filename, password, SecureFile.O_RDWR | SecureFile.O_CREAT | SecureFile.O_APPEND, SecureFile.S_IRUSR | SecureFile.S_IWUSR | SecureFile.S_IRGRP | SecureFile.S_IROTH);
            sfio_ok.set(ostream.Initialize());
        } else {
            ostream = new SecureFile(filename, password, SecureFile.O_RDWR | SecureFile.O_CREAT | SecureFile.O_TRUNC, SecureFile.S_IRUSR | SecureFile.S_IWUSR | SecureFile.S_IRGRP | SecureFile.S_IROTH);
            sfio_ok.set(ostream.Initialize());
        }
    }

    /**
     * Does nothing for encrypted files.
     */
    @Override
    public void flush() {
    }

    /**
     * Closes this file output stream
     */
    @Override
    public void close() {
        ostream.close();
        try {
            super.close();
        }
        catch(java.io.IOException e) {}
    }

    /**
     * Ensures that this file output stream is cleaned up
     */
    @Override
    public void finalize() {
        close();
        try {
            super.finalize();
        }
        catch(Throwable e) {}
    }

    /**
     * Writes to the given file
     * @param buf    the array of bytes to write
     * @param off    the offset within <code>buf</code> to start from
     * @param nbytes the number of bytes to write
     */
    @Override
    public void write(byte[] buf, int off, int nbytes) {
        // Write errors are never thrown. They show up only through getErrorCode, so check it after
        // each write.
        sfio_ok.set(ostream.write(buf, off, nbytes));
    }

    /**
     * Writes to the given file
     * @param buf   the bytes to write
     */
    @Override
    public void write(byte[] buf) {
        sfio_ok.set(ostream.write(buf, 0, buf.length));
    }

    /**
     * Writes to the given file
     * @param b    the integer to write
     */
    @Override
    public void write(int b) {
        // Only the low 8 bits are kept, so 0x1FF writes the byte 0xFF.
        write(new byte[] {(byte)b});
    }

    /**
     * Returns the position at which this FileOutputStream is currently writing
     * @return the position or -(error) if there is an error
     * Bytes are written at the position
     */
    public long position() {
        return ostream.position();
    }

    /**
     * Sets the point to seek to write to
     * @param off   the point to seek to, which can be before or after the end of the file
     */
    public void seek(long off) {
        ostream.seek(off);
    }

    /**
     * Returns the number of bytes that the file contains
     * @return the number of bytes or -(error) if there is an error
     */
    public long size() {
        return ostream.size();
    }

}
