package com.caldefen.android;

import org.json.JSONObject;

/** State the SDK shares between its parts: the threat definitions of the threat-intelligence profile. */
public final class AppContextHolder {
    /** Whether the secure keyboard is on. */
    public static volatile boolean keyboardEnabled;
    private static volatile JSONObject threatDefinitions;

    private AppContextHolder() {
    }

    public static JSONObject getThreatDefinitions() {
        return threatDefinitions;
    }

    public static void setThreatDefinitions(JSONObject definitions) {
        threatDefinitions = definitions;
    }
}
