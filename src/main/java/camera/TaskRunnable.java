package camera;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import fetch.FetchTask;

/**
 * Runnable chosen by kind; kind 10 runs a fetch and completes its future with the result or the
 * failure.
 */
public final class TaskRunnable implements Runnable {
    public final Object target;
    public final int kind;
    public final Object arg;

    public TaskRunnable(Object target, int kind, Object arg) {
        this.target = target;
        this.kind = kind;
        this.arg = arg;
    }

    @Override
    public void run() {
        FetchTask fetchTask = (FetchTask) target;
        CallbackToFutureAdapter.Completer completer = (CallbackToFutureAdapter.Completer) arg;
        try {
            completer.set(fetchTask.work.call());
        } catch (Exception e) {
            completer.setException(e);
        }
    }
}
