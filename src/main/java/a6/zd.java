package a6;

import android.util.Log;

/**
 * Log gate of the camera code: a(tag) asks whether debug output is on for the tag.
 */
public final class zd {
    public static boolean a(String tag) {
        return e(3, f(tag));
    }

    public static boolean e(int level, String tag) {
        return Log.isLoggable(tag, level);
    }

    /** Log tags are at most 23 characters. */
    public static String f(String tag) {
        return tag.length() <= 23 ? tag : tag.substring(0, 23);
    }

    public static void h(String tag, String message, Throwable failure) {
        Log.e(f(tag), message, failure);
    }
}
