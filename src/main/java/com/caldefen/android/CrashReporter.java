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

    /** DispatchTask kind 0: the file at path is new threat data for the scan. */
    public static void handleFirstAction(String path, ScanRequest request, Context context) {
        try {
            ScanRequest.loadBytes(request, java.nio.file.Files.readAllBytes(new java.io.File(path).toPath()), context);
        } catch (java.io.IOException e) {
            handleDefaultAction(path, request, context);
        }
    }

    /** DispatchTask kind 1: loads the file at path, then runs the scan. */
    public static void handleSecondAction(String path, ScanRequest request, Context context) {
        handleFirstAction(path, request, context);
        ScanRequest.execute(request);
    }

    /** DispatchTask's other kinds, and a file that can't be read: the path goes to the V-OS log. */
    public static void handleDefaultAction(String path, ScanRequest request, Context context) {
        reportMessage(context, path);
    }
}
