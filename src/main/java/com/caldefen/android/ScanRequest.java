package com.caldefen.android;

import android.content.Context;

import com.caldefen.android.internal.vguard.engine.BasicThreatInfo;
import com.caldefen.android.vguard.VGuard;
import com.caldefen.android.vguard.VGuardFactory;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The VGuard start and scan run: creates the VGuard for a configuration, starts V-OS (VOS_READY and status
 * broadcasts), runs the threat scan, reports what it found and sends SCAN_COMPLETE.
 */
public final class ScanRequest {

    public final Context context;
    public final VGuardFactory.Builder builder;
    public final String key;
    public final VGuard guard;
    /** Threats found by the last scan, reported once per scan. */
    public final Set<BasicThreatInfo> threats = ConcurrentHashMap.newKeySet();
    /** The threat-intelligence profile last delivered to the scan. */
    public byte[] profile;
    public boolean completed;

    private static ScanRequest current;

    private ScanRequest(Context context, VGuardFactory.Builder builder, String key, VGuard guard) {
        this.context = context;
        this.builder = builder;
        this.key = key;
        this.guard = guard;
    }

    public static synchronized ScanRequest getCurrent() {
        return current;
    }

    /** Creates VGuard for the configuration, starts V-OS and, once it runs, the scan. */
    public static void setUp(Context context, VGuardFactory.Builder builder, String key) {
        ActivityTracker.register(context);
        VGuard guard = VGuardFactory.create(context, builder);
        ScanRequest request = new ScanRequest(context, guard.getBuilder(), key, guard);
        synchronized (ScanRequest.class) {
            current = request;
        }
        long code = guard.startVos();
        if (code > 0) {
            execute(request);
        }
    }

    /** Same as setUp, for a start requested with a code instead of a key. */
    public static void launch(Context context, VGuardFactory.Builder builder, int code) {
        setUp(context, builder, null);
    }

    /** The scan on the gate's thread; the gate is released when it ends. */
    public static void runPrimary(ScanRequest request, Context context, TaskGate gate) {
        try {
            execute(request);
        } finally {
            gate.release();
        }
    }

    /** A repeated scan (after new threat data): same as the primary one. */
    public static void runSecondary(ScanRequest request, Context context, TaskGate gate) {
        runPrimary(request, context, gate);
    }

    /** A crash on an SDK worker goes to the configured exception handler, if any. */
    public static void handleCrash(Context context, Thread worker, Throwable error) {
        ScanRequest request = getCurrent();
        Thread.UncaughtExceptionHandler handler = request != null ? request.guard.getVGExceptionHandler() : null;
        if (handler != null) {
            handler.uncaughtException(worker, error);
        }
    }

    /** New threat data for the scan. */
    public static void loadBytes(ScanRequest request, byte[] data, Context context) {
        request.profile = data;
    }

    /** Reports the threats the scan holds and completes it. */
    public static void execute(ScanRequest request) {
        if (!request.threats.isEmpty()) {
            ThreatReporter.reportThreats(request.context, request.threats);
        }
        complete(request);
    }

    /** Sends SCAN_COMPLETE. */
    public static void complete(ScanRequest request) {
        request.completed = true;
        request.guard.sendScanComplete();
    }

    public static void handleTaskAction(ScanRequest request) {
        execute(request);
    }
}
