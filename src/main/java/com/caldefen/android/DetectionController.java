package com.caldefen.android;

/** The SDK's screen-capture detection: enabled tells whether detection is switched on. */
public final class DetectionController {
    public boolean enabled;

    /** Runs on the controller's thread (DispatchRunnable2 kind 0): switches detection on or off. */
    public static void updateState(DetectionController controller, boolean enabled) {
        controller.enabled = enabled;
    }
}
