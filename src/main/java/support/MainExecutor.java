package support;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread and checks that callers are on it.
 */
public final class MainExecutor {
    public static final Handler handler = new Handler(Looper.getMainLooper());

    public static void post(Runnable runnable) {
        handler.post(runnable);
    }

    public static void checkMainThread() {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new IllegalStateException("Not in application's main thread");
        }
    }
}
