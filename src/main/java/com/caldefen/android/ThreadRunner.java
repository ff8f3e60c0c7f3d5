package com.caldefen.android;

/**
 * Runs the SDK's worker actions (DispatchRunnable kind 0) and routes a worker's crash to the thread that
 * started it (ExceptionHandlerAdapter kind 0).
 */
public final class ThreadRunner {

    /** One piece of work for a worker thread. */
    public interface TaskAction {
        void run();
    }

    public static void runTask(TaskAction action) {
        action.run();
    }

    /** The crash on worker goes to the handler of the thread that started it, else to the default one. */
    public static void handleUncaught(Thread previous, Thread worker, Throwable error) {
        Thread.UncaughtExceptionHandler handler = previous.getUncaughtExceptionHandler();
        if (handler == null) {
            handler = Thread.getDefaultUncaughtExceptionHandler();
        }
        if (handler != null) {
            handler.uncaughtException(worker, error);
        }
    }
}
