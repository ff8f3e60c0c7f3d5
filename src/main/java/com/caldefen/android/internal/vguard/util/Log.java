/*
 * Offers static methods with the same names and signatures as android.util.Log for each level.
 * Every method discards its tag, message and throwable, writes nothing, and returns -1.
 */
package com.caldefen.android.internal.vguard.util;

public class Log {

    private static long[] constants = new long[3];

    static {
        constants[0] = 1511213642L;
        constants[1] = 1803633345L;
        constants[2] = 1209485532L;
    }

    /**
     * The private constructor keeps the class usable only through its static methods.
     */
    private Log() {
    }

    /**
     * Callers that read the return value always get -1, not a count of bytes written.
     */
    public static int d(String tag, String msg) {
        return -1;
    }

    public static int d(String tag, String msg, Throwable tr) {
        return -1;
    }

    public static int e(String tag, String msg) {
        return -1;
    }

    public static int e(String tag, String msg, Throwable tr) {
        return -1;
    }

    public static int i(String tag, String msg) {
        return -1;
    }

    public static int i(String tag, String msg, Throwable tr) {
        return -1;
    }

    public static int v(String tag, String msg) {
        return -1;
    }

    public static int v(String tag, String msg, Throwable tr) {
        return -1;
    }

    public static int w(String tag, String msg) {
        return -1;
    }

    public static int w(String tag, String msg, Throwable tr) {
        return -1;
    }

    public static int w(String tag, Throwable tr) {
        return -1;
    }

    public static int wtf(String tag, String msg) {
        return -1;
    }

    public static int wtf(String tag, String msg, Throwable tr) {
        return -1;
    }

    public static int wtf(String tag, Throwable tr) {
        return -1;
    }
}
