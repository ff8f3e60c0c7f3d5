/*
 * Queues one of two UpdateManager context handlers as a ThreadRunner task: action 0 runs
 * handleFirstContextAction, and every other value runs handleDefaultContextAction with the stored
 * Context.
 */
package com.caldefen.android;

import android.content.Context;

public final class ContextTask
        implements ThreadRunner.TaskAction {
    public final int action;
    public final Context context;

    public ContextTask(Context context, int action) {
        this.action = action;
        this.context = context;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                UpdateManager.handleFirstContextAction(this.context);
                return;
            default:
                UpdateManager.handleDefaultContextAction(this.context);
        }
    }
}
