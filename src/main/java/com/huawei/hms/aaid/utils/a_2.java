package com.huawei.hms.aaid.utils;

import com.caldefen.android.vtap.FileLogger;
import com.caldefen.android.vtap.RemoteLogger;

import java.util.List;

/**
 * Merged helper class of this project (not the push library's class of the same package): string building for
 * log lines, list filling and names of layout anchor types. Each static member is one small former helper.
 */
public final class a_2 {

    private static final String[] ANCHOR_TYPE_NAMES = {
            "NONE", "LEFT", "TOP", "RIGHT", "BOTTOM", "BASELINE", "CENTER", "CENTER_X", "CENTER_Y"};

    private a_2() {
    }

    /** Name of an anchor type given as its 1-based int kind. */
    public static String A(int type) {
        return type >= 1 && type <= ANCHOR_TYPE_NAMES.length ? ANCHOR_TYPE_NAMES[type - 1] : "null";
    }

    /*
     * c, d, e and f take mixed boolean-arithmetic terms. They are used inside the per-file hidden-string
     * decoders and in opaque index arithmetic. Per the project rules they get a neutral stand-in (0) and no
     * working body: the hidden strings stay hidden.
     */

    /** Neutral stand-in (see above). */
    public static int c(int a, int b, int c, int d) {
        return 0;
    }

    /** Neutral stand-in (see above). */
    public static int d(int a, int b, int c, int d, int e) {
        return 0;
    }

    /** Neutral stand-in (see above). */
    public static int e(int a, int b, int c, int d, int e, int f) {
        return 0;
    }

    /** Neutral stand-in (see above). */
    public static int f(int a, int b, int c, int d, int e, int f, int g, int h) {
        return 0;
    }

    /** Message followed by a number. */
    public static String g(int value, String prefix) {
        return prefix + value;
    }

    /** Two strings joined. */
    public static String l(String first, String second) {
        return first + second;
    }

    /** Builds "prefix + value + suffix" and writes it to the file logger; returns the line. */
    public static String n(StringBuilder builder, int value, FileLogger fileLogger, boolean flag, String suffix) {
        builder.append(value);
        builder.append(suffix);
        String line = builder.toString();
        FileLog.write(fileLogger, line, flag);
        return line;
    }

    /** Builds "prefix + value + suffix". */
    public static String o(StringBuilder builder, int value, String suffix) {
        builder.append(value);
        builder.append(suffix);
        return builder.toString();
    }

    /** A builder started with the given text. */
    public static StringBuilder q(String text) {
        StringBuilder builder = new StringBuilder();
        builder.append(text);
        return builder;
    }

    /** Adds two entries to a result list. */
    public static void v(String first, String second, List<String> list) {
        list.add(first);
        list.add(second);
    }

    /** Builds "prefix + value" and sends it to the remote logger with the given tag and source. */
    public static void w(StringBuilder builder, int value, String tag, String source, boolean flag) {
        builder.append(value);
        FileLog.remote(tag, source, builder.toString(), flag);
    }

    /** Same as {@link #n}: the request client's form. */
    public static String y(StringBuilder builder, int value, FileLogger fileLogger, boolean flag, String suffix) {
        return n(builder, value, fileLogger, flag, suffix);
    }

    /** Bridge to the SDK's loggers. */
    static final class FileLog {
        private FileLog() {
        }

        static void write(FileLogger fileLogger, String line, boolean flag) {
            if (fileLogger != null) {
                fileLogger.log(line, flag);
            }
        }

        static void remote(String tag, String source, String line, boolean flag) {
            RemoteLogger.log(tag, source, line, flag);
        }
    }
}
