package app.security2;

import android.app.Activity;
import android.util.Log;

/** Logs an uncaught exception, then hands it to the handler that was installed before. */
public final class CrashLogger implements Thread.UncaughtExceptionHandler {
    public final Activity activity;
    public final Thread.UncaughtExceptionHandler previous;

    public CrashLogger(Activity activity) {
        this.activity = activity;
        this.previous = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Log.e("CrashLogger", "Uncaught exception in " + thread.getName() + " (" + activity.getClass().getSimpleName() + ")", throwable);
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
