package common;

import android.util.Log;

/**
 * Logging of the camera code.
 */
public final class TraceLog {
    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }
}
