package com.caldefen.android;

import com.caldefen.android.vtap.RemoteLogger;

/** Hands the results of file IO tasks (FileReadTask, FileWriteTask, AssetCopyTask) on. */
public final class FileIoHelper {

    public static void deliverResult(CompletionCallback callback, FileIoResult result) {
        callback.onComplete(null, result);
    }

    public static void handleFileIoResult(CompletionCallback callback, String path, FileIoResult result) {
        callback.onComplete(path, result);
    }

    /** A result nobody waits for: only a failure is worth keeping, in the V-OS log. */
    public static void process(FileIoResult result) {
        if (result.exception != null) {
            RemoteLogger.logError(FileIoHelper.class.getSimpleName(), "file", String.valueOf(result.exception), true);
        }
    }
}
