/*
 * A Runnable that sends its stored manager, context and gate to one of two static ScanRequest
 * routines, chosen by the kind fixed at construction.
 */
package com.caldefen.android;

import android.content.Context;

public final class GuardTask implements Runnable {
    public final int kind;
    public final ScanRequest manager;
    public final Context context;
    public final TaskGate config;

    public GuardTask(ScanRequest scanRequest, Context context, TaskGate taskGate, int i) {
        this.kind = i;
        this.manager = scanRequest;
        this.context = context;
        this.config = taskGate;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Only kind 0 selects runPrimary; every other value, including negatives, falls through to
        // runSecondary.
        switch (this.kind) {
            case 0:
                ScanRequest.runPrimary(this.manager, this.context, this.config);
                return;
            default:
                ScanRequest.runSecondary(this.manager, this.context, this.config);
                return;
        }
    }
}
