package com.caldefen.android;

import android.content.Context;

import com.caldefen.android.vguard.LocalBroadcastManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class TaskScheduler {

    private static long[] keys = new long[6];
    final LocalBroadcastManager broadcastManager;
    final ExecutorService executor;
    boolean pending;
    private final ThreadPoolExecutor pool;
    private final Runnable task;

    static {
        TaskScheduler.keys[0] = 1700095066L;
        TaskScheduler.keys[1] = 224136786L;
        TaskScheduler.keys[2] = 1946273782L;
        TaskScheduler.keys[3] = 183542196L;
        TaskScheduler.keys[4] = 567209660L;
        TaskScheduler.keys[5] = 2000810712L;
    }

    public TaskScheduler(final Context context) {
        super();
        this.executor = Executors.newFixedThreadPool(4);
        // keys[0] XOR 0x6555645B is 1, so one worker runs the task. The queue is unbounded, so the
        // discard policy only drops tasks submitted after shutdown.
        this.pool = new ThreadPoolExecutor((int)(TaskScheduler.keys[0] ^ 0x6555645BL), (int)(0x6555645BL ^ TaskScheduler.keys[0]), 0L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new ThreadPoolExecutor.DiscardPolicy());
        // The same XOR gives 1, so pending starts true.
        this.pending = (((TaskScheduler.keys[0] ^ 0x6555645BL) & 0xFFFFFFFFL & 1L) != 0x0L);
        this.task = new SchedulerRunnable(this);
        this.broadcastManager = LocalBroadcastManager.getInstance(context);
    }

    public final void schedule(final boolean pending) {
        try {
            // Only raises pending from false; a false argument never clears it.
            if (!this.pending) {
                this.pending = pending;
            }
            final TimestampedValue entry = ThreatCache.instance().entry;
            entry.timestamp = System.currentTimeMillis();
            entry.value = null;
            // Skips submitting while a run is active. getActiveCount is approximate, so a second
            // run can still be queued.
            if (!this.pool.isShutdown() && this.pool.getActiveCount() == 0) {
                this.pool.submit(this.task);
            }
        }
        catch (Exception lE) {
            // Failures are ignored and the caller gets no signal.
            lE.getMessage();
        }
    }

    public final void stop() {
        try {
            final TimestampedValue entry = ThreatCache.instance().entry;
            entry.timestamp = System.currentTimeMillis();
            entry.value = null;
            // Interrupts a running task; after this, schedule no longer submits.
            this.pool.shutdownNow();
        }
        catch (Exception lE) {
            lE.getMessage();
        }
    }
}
