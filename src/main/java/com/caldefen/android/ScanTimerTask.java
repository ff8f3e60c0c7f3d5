/*
 * Runs on the Timer's thread each time it fires and forwards that tick to the owning
 * ScanScheduler's callback.
 */
package com.caldefen.android;

import java.util.TimerTask;

final class ScanTimerTask extends TimerTask {
    public ScanTimerTask(ScanScheduler owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // call on timer thread
        owner.callback.onTimer();
    }
    private ScanScheduler owner;
    private static long[] xorKeys = {
            1208731091L, 1701369418L, 1370813221L
    };
}
