package com.caldefen.android;

/**
 * Plain worker threads for the SDK's pools (PoolThreadFactory kind 1).
 */
public final class ThreadFactories {

    private ThreadFactories() {
    }

    public static Thread newThread(Runnable runnable) {
        return new Thread(runnable);
    }
}
