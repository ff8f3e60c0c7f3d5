package com.caldefen.android;

import java.util.List;

/**
 * An object used to return result of the {@link FileReadTask}, {@link FileWriteTask} or {@link AssetCopyTask}
 */
public final class FileIoResult {
    private static long[] keys = new long[3];
    public final Exception exception;
    /**
     * List of {@link FileEntry} pair objects containing the file data and file name
     */
    public final List<FileEntry> files;

    static {
        keys[0] = 907663267L;
        keys[1] = 428704862L;
        keys[2] = 1169644394L;
    }

    public FileIoResult(Exception exception, List<FileEntry> files) {
        this.exception = exception;
        this.files = files;
    }
}
