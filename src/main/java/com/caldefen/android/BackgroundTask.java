/*
 * Runs a subclass's doInBackground on a private single-thread executor and passes rejected
 * submissions to onRejected. The executor is shut down right after the first execute call, so each
 * instance accepts one run and later calls return without doing anything.
 */
package com.caldefen.android;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

public abstract class BackgroundTask<P, R>
{
    private final ExecutorService executor;

    public BackgroundTask() {
        this.executor = Executors.newSingleThreadExecutor();
    }

    /**
     * Static entry point that forwards the raw argument array into the instance; the result of
     * doInBackground is discarded.
     */
    public static void runTask(final BackgroundTask backgroundTask, final Object[] array) {
        backgroundTask.runInBackground(array);
    }

    private void runInBackground(final Object[] array) {
        this.doInBackground((P[]) array);
    }

    public abstract R doInBackground(final P... p0);

    public abstract void onRejected(final RejectedExecutionException p0);

    public final void execute(final P... array) {
        if (this.executor != null) {
            if (!this.executor.isTerminated()) {
                if (!this.executor.isShutdown()) {
                    try {
                        // The runnable receives this task, the code 1 and the arguments.
                        this.executor.execute(new SwitchRunnable(this, 1, array));
                    }
                    catch (RejectedExecutionException ex) {
                        this.onRejected(ex);
                    }
                    finally {
                        if (this.executor != null) {
                            this.executor.shutdown();
                        }
                    }
                }
            }
        }
    }
}
