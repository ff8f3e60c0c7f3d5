package com.caldefen.android;

/**
 * Small string checks of the SDK.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /** True for null, empty or whitespace-only text. */
    public static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    /** True when the text has the shape of an app's package name (ThreatScanTask resolves those entries). */
    public static boolean matches(String text) {
        return text != null && text.matches("[A-Za-z][A-Za-z0-9_]*(\\.[A-Za-z][A-Za-z0-9_]*)+");
    }
}
