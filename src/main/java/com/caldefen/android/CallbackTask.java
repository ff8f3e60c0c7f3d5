package com.caldefen.android;

/**
 * Runnable that performs one of several deferred tasks, selected by {@code kind}. Kind 1 stores a
 * decorated event for its destination in the scheduler's event store (run inside the store's
 * guard).
 */
public final class CallbackTask implements Runnable {
    public final int kind;
    public final Object target;
    public final Object first;
    public final Object second;

    public CallbackTask(g4.DefaultScheduler scheduler, b4.TransportContext request, b4.h event, int kind) {
        this.kind = kind;
        this.target = scheduler;
        this.first = request;
        this.second = event;
    }

    @Override
    public void run() {
        switch (kind) {
            default:
                ((g4.DefaultScheduler) target).store((b4.TransportContext) first, (b4.h) second);
                return;
        }
    }
}
