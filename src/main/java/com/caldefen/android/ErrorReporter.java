package com.caldefen.android;

import android.util.Log;

/**
 * Receives the certificate errors the pinning trust managers meet and logs each one.
 */
public final class ErrorReporter {

    private static final String TAG = "ErrorReporter";
    private static final ErrorReporter INSTANCE = new ErrorReporter();

    private ErrorReporter() {
    }

    public static ErrorReporter getInstance() {
        return INSTANCE;
    }

    public void report(Throwable error) {
        Log.w(TAG, String.valueOf(error), error);
    }
}
