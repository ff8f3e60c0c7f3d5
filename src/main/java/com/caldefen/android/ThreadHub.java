package com.caldefen.android;

/**
 * Daemon worker threads for the SDK's background checks (PoolThreadFactory kind 2).
 */
public final class ThreadHub {

    private ThreadHub() {
    }

    public static Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable);
        thread.setDaemon(true);
        return thread;
    }
}
