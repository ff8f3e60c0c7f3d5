package com.caldefen.android;

import android.content.Context;

import com.caldefen.android.vtap.RemoteLogger;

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

    /** Runs on a worker (SwitchRunnable kind 2): the message goes to the V-OS secure log as an error. */
    public static void reportMessage(Context context, String message) {
        RemoteLogger.logError(CrashReporter.class.getSimpleName(), "crash", message, true);
    }
}
