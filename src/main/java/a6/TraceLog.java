package a6;

import android.util.Log;

/**
 * Logger of the camera and video code, gated per tag by zd: a(tag) marks a debug trace point,
 * g(tag, message) writes a debug line, c(tag, message, failure) a warning with its cause.
 */
public final class TraceLog {
    public static void a(String tag) {
        if (zd.a(tag)) {
            Log.d(zd.f(tag), "trace");
        }
    }

    public static void c(String tag, String message, Throwable failure) {
        if (zd.e(5, zd.f(tag))) {
            Log.w(zd.f(tag), message, failure);
        }
    }

    public static void g(String tag, String message) {
        if (zd.a(tag)) {
            Log.d(zd.f(tag), message);
        }
    }
}
