package a6;

import android.os.Looper;

/**
 * Main-thread helper of the camera code: b() says whether the caller runs on the main thread.
 */
public final class MainExecutor {
    public static boolean b() {
        return Looper.getMainLooper() == Looper.myLooper();
    }
}
