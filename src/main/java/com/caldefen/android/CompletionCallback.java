package com.caldefen.android;

/** Hears the end of a file IO task through FileIoHelper; path is null when the task named none. */
public interface CompletionCallback {
    void onComplete(String path, FileIoResult result);
}
