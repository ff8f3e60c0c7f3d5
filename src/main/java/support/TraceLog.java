package support;

import android.util.Log;

/**
 * Debug logging of the camera code.
 */
public final class TraceLog {
    public static void log(String tag) {
        Log.d(tag, "event");
    }
}
