package com.caldefen.android;

/**
 * Callback interface for when the execution underlying {@link FileReadTask}, {@link FileWriteTask} and {@link AssetCopyTask}
 * has finished.
 */
public interface FileIoListener {
    /**
     * Called when the task is complete
     * @param result the {@link FileIoResult} object
     */
    void onFileIOTaskComplete(FileIoResult result);
}
