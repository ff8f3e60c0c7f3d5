package a6;

import android.os.Looper;

/**
 * Thread checks.
 */
public final class b2_2 {
    public static boolean b() {
        return Looper.getMainLooper() == Looper.myLooper();
    }
}
