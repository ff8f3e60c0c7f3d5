package com.caldefen.android.internal.vguard.util;

import android.content.pm.ApplicationInfo;

/** Checks on applications that differ between platform versions. */
public final class AppCompatUtil {

    /** Set when the SDK runs in compatibility mode (relaxed checks). */
    public static volatile boolean compatMode;

    private AppCompatUtil() {
    }

    public static boolean isCompatMode() {
        return compatMode;
    }

    /** A system or updated system application. */
    public static boolean isSystemApp(ApplicationInfo info) {
        return info != null
                && (info.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0;
    }

    /** Whether the application is trusted without a list check: system applications are. */
    public static boolean check(ApplicationInfo info) {
        return isSystemApp(info);
    }
}
