package com.caldefen.android;

/**
 * Forwards the result of a file IO task to the helper together with its path
 * and callback.
 */
public final class IoCallbackTask implements FileIoListener {
    public final CompletionCallback callback;
    public final String path;

    public IoCallbackTask(String path, CompletionCallback completionCallback) {
        this.callback = completionCallback;
        this.path = path;
    }

    @Override
    public final void onFileIOTaskComplete(FileIoResult fileIoResult) {

        FileIoHelper.handleFileIoResult(callback, path, fileIoResult);

    }
}
