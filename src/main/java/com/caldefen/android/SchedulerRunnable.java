package com.caldefen.android;

import java.util.HashSet;

/**
 * The scheduled run of TaskScheduler, on its one-worker pool: takes the pending flag down, runs the current scan
 * (if one is set up) and keeps its threats, with the time, in ThreatCache.
 */
final class SchedulerRunnable implements Runnable {
    private final TaskScheduler scheduler;

    SchedulerRunnable(TaskScheduler scheduler) {
        this.scheduler = scheduler;
    }

    @Override
    public void run() {
        scheduler.pending = false;
        ScanRequest request = ScanRequest.getCurrent();
        if (request == null) {
            return;
        }
        ScanRequest.execute(request);
        TimestampedValue entry = ThreatCache.instance().entry;
        entry.value = new HashSet<>(request.threats);
        entry.timestamp = System.currentTimeMillis();
    }
}
