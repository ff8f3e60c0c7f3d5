package com.caldefen.android;

/** Settings of the threat reporting: a threat name left out of the reports, and one left out of notices. */
public final class AppConfig {
    public static String skippedThreatName;
    public static String suppressedThreatName;

    private AppConfig() {
    }
}
