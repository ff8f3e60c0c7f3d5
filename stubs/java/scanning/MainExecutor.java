// Stand-in for the camera library's main-thread checks (camera device host).
package scanning;

import android.os.Looper;

public final class MainExecutor {
    private MainExecutor() {
    }

    public static void assertMainThread() {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new IllegalStateException("Not in application's main thread");
        }
    }
}
