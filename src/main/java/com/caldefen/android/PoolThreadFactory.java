/*
 * A ThreadFactory whose fixed kind picks which of four static methods builds each new thread.
 */
package com.caldefen.android;

import java.util.concurrent.ThreadFactory;

public final class PoolThreadFactory implements ThreadFactory {
    public final int kind;

    public PoolThreadFactory(int i) {
        this.kind = i;
    }

    @Override // java.util.concurrent.ThreadFactory
    public final Thread newThread(Runnable runnable) {
        // Kinds 0 to 2 each map to their own factory; any other value, whether negative or above
        // 2, goes to AccessibilityStateHandler.
        switch (this.kind) {
            case 0:
                return TaskExecutor.newThread(runnable);
            case 1:
                return ThreadFactories.newThread(runnable);
            case 2:
                return ThreadHub.newThread(runnable);
            default:
                return AccessibilityStateHandler.newThread(runnable);
        }
    }
}
