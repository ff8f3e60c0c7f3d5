package com.caldefen.securefileio;

/**
 * <h1>FileInputStream</h1>
 * This class implements java.io.InputStream to read encrypted files
 */

public class FileInputStream extends java.io.InputStream {
    private SecureFile istream;
    /**
     * One error code per thread, shared by every instance. getErrorCode reports whichever
     * instance initialized or read a single byte last on the calling thread.
     */
    private static final ThreadLocal<Integer> sfio_ok = ThreadLocal.withInitial(() -> 0);

    /**
     * Returns the status of the last initialization or single-byte read on the calling thread
     * @return a positive value if there was no error, a negative error code otherwise
     */
    public static int getErrorCode() { return sfio_ok.get(); }

    /**
     * Creates a FileInputStream to read the given <code>filename</code>
     */
    public FileInputStream(String filename, String password) {
        // Opens read-only. The mode bits (0400|0200|040|04 = 0644) matter only when a file is
        // created, which this flag set does not request.
        istream = new SecureFile(filename, password, SecureFile.O_RDONLY, SecureFile.S_IRUSR | SecureFile.S_IWUSR | SecureFile.S_IRGRP | SecureFile.S_IROTH);
        // Initialize returns 1 on success or a negative native code. The stream is built either
        // way, so callers must check getErrorCode.
        sfio_ok.set(istream.Initialize());
    }

    /**
     * Creates a FileInputStream to read the given <code>file</code>
     */
    public FileInputStream(java.io.File file) {
        // A File argument with no password opens the file with an empty password.
        this(file.getPath(), "");
    }

    /**
     * Creates a FileInputStream to read the given <code>filename</code>
     */
    public FileInputStream(java.io.File file, String password) {
        this(file.getPath(), password);
    }

    /**
     * Closes the FileInputStream at the end of the operations
     */
    public void close() {
        istream.close();
    }

    /**
     * Finalizes all operations in this FileInputStream
     */
    public void finalize() {
        close();
        try {
            super.finalize();
        }
        catch(Throwable e) {}
    }

    /**
     * Returns the number of bytes available for this FileInputStream
     * @return the number of bytes available for the file, or -(error) if there is an error
     */
    @Override
    public int available() {
        return (int)(istream.size() - istream.position());
    }

    /**
     * Returns the position at which this FileInputStream is currently reading
     * @return the position or -(error) if there is an error
     */
    public long position() {
        return istream.position();
    }

    /**
     * Returns the number of bytes that the file contains
     * @return the number of bytes or -(error) if there is an error
     */
    public long size() {
        return istream.size();
    }

    /**
     * Skips the number of bytes in this FileInputStream
     * @param off   the number of bytes in this FileInputStream
     * It is ok to skip past the end of the file. If you want to know if you went past the end of the file,
     * then you check for available() before you skip
     */
    @Override
    public long skip(long off) {
        long pos = istream.position();
        istream.skip(off);
        // Reports the distance actually moved, measured from the position before and after the
        // skip.
        return istream.position() - pos;
    }

    /**
     * Sets the point to seek to read from
     * @param off   the point to seek to, which can be before or after the end of the file
     */
    public void seek(long off) {
        istream.seek(off);
    }

    /**
     * Reads a buffer from this FileInputStream
     * @param buf    the buffer to read data into
     * @param off    the offset within <code>buf</code> in which to write data
     * @param nbytes the number of bytes to read
     * @return the number of bytes read from the file, or -(error) if there is an error
     * The number of bytes read may be less than the input length
     */
    @Override
    public int read(byte[] buf, int off, int nbytes){
        return istream.read(buf, off, nbytes);
    }

    /**
     * Reads the maximum number of bytes from this FileInputStream into a buffer
     * @param buffer    the buffer to write data to
     * @return the number of bytes read from the file, or -(error) if there is an error
     * The number of bytes read may be less than the length of <code>buffer</code>
     */
    @Override
    public int read(byte[] buffer){
        return istream.read(buffer,0,buffer.length);
    }

    /**
     * Reads a single byte from this FileInputStream
     * @return the byte as 0-255, or -1 at the end of the file or on error; the read status is kept as the error code
     */
    @Override
    public int read(){
        // The thread's error code is overwritten with the byte count, so it is 1 after a
        // successful read and not a separate error value.
        byte[] buffer = new byte[1];
        int n = read(buffer);
        sfio_ok.set(n);
        if (n <= 0) return -1;
        // Masking maps a signed byte to 0-255, for example -1 becomes 255, so a data byte never
        // reads as the end marker -1.
        return buffer[0] & 0xFF;
    }
}
