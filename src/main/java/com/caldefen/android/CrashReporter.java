package com.caldefen.android;

import android.content.Context;

import java.util.ArrayList;

/** Hands pending crash reports to a listener. */
public final class CrashReporter {

    /**
     * Runs on a worker (AuthRequestTask kind 1): the listener hears the start, each pending report as a message, and
     * the end; the list is emptied once it has been handed over.
     */
    public static void report(CrashReporter reporter, ArrayList pending, CheckType checkType, Context context,
            StatusCallback callback) {
        callback.onStart();
        synchronized (pending) {
            for (Object entry : pending) {
                callback.onMessage(String.valueOf(entry));
            }
            pending.clear();
        }
        callback.onStop();
    }
}
