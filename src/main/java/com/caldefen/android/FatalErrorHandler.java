package com.caldefen.android;

/**
 * Last stop for an exception no SDK handler took: it goes to the process's default uncaught-exception handler.
 */
public final class FatalErrorHandler {

    private FatalErrorHandler() {
    }

    public static void handle(Thread worker, Throwable error) {
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        if (handler != null) {
            handler.uncaughtException(worker, error);
        }
    }
}
