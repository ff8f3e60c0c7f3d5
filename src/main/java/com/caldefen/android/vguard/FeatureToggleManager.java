package com.caldefen.android.vguard;

import android.app.Activity;
import android.view.WindowManager;

/** Switches the SDK's screen protection for an activity. */
public final class FeatureToggleManager {

    private FeatureToggleManager() {
    }

    /** On: the activity's window is secure (no screenshots, no screen sharing); off: cleared. */
    public static void applyToggle(boolean enabled, Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        if (enabled) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }
}
