/*
 * Wraps a call to one of three CrashReporter handlers as a Runnable, so the path, scan request and
 * context captured at construction are passed on whenever a thread or executor runs it.
 */
package com.caldefen.android;

import android.content.Context;

public final class DispatchTask
        implements Runnable {
    public final int action;
    public final String path;
    public final Context context;
    public final ScanRequest request;

    public DispatchTask(String path, Context context, ScanRequest request, int action) {
        this.action = action;
        this.path = path;
        this.context = context;
        this.request = request;
    }

    @Override
    public final void run() {
        // Actions 0 and 1 select their own handlers, and any other value, negative ones included,
        // falls through to the default handler, so a new code needs its own case before it is
        // used.
        switch (this.action) {
            case 0: {
                ScanRequest request = this.request;
                CrashReporter.handleFirstAction(this.path, request, this.context);
                break;
            }
            case 1: {
                ScanRequest request = this.request;
                CrashReporter.handleSecondAction(this.path, request, this.context);
                break;
            }
            default: {
                ScanRequest request = this.request;
                CrashReporter.handleDefaultAction(this.path, request, this.context);
                break;
            }
        }
    }
}
