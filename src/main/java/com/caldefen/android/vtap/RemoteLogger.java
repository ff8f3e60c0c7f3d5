package com.caldefen.android.vtap;

import com.caldefen.vos.vslogger.LogLevel;

import vkey.android.vos.VosWrapper;

/** Sends the SDK's events to the V-OS secure log, which the V-OS reports to the server. */
public class RemoteLogger {
    public static RemoteLogger instance;
    public static VosWrapper vos;

    public static void log(String tag, String component, String message, boolean detail) {
        send(LogLevel.LOG_LEVEL_INFO, tag, component, message, detail);
    }

    public static void logError(String tag, String component, String message, boolean detail) {
        send(LogLevel.LOG_LEVEL_ERROR, tag, component, message, detail);
    }

    private static void send(LogLevel level, String tag, String component, String message, boolean detail) {
        VosWrapper wrapper = vos;
        if (wrapper != null) {
            wrapper.log(level, (short) (detail ? 1 : 0), tag, component, message, "");
        }
    }
}
