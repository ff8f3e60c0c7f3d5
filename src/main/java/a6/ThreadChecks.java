package a6;

import android.os.Looper;

/**
 * Thread checks.
 */
public final class ThreadChecks {
    public static boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }
}
