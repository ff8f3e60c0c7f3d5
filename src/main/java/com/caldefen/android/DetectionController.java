package com.caldefen.android;

/** The SDK's screen-capture detection: enabled tells whether detection is switched on. */
public final class DetectionController {
    public static final String TAG = DetectionController.class.getSimpleName();

    public boolean enabled;
    /** Screen captures seen while detection was on. */
    public int detections;

    /** A screen capture was seen (ScreenshotMonitor through DetectionCallback, ScanResultHandler). */
    public void handleDetection() {
        if (enabled) {
            detections++;
        }
    }

    /** Runs on the controller's thread (DispatchRunnable2 kind 0): switches detection on or off. */
    public static void updateState(DetectionController controller, boolean enabled) {
        controller.enabled = enabled;
    }
}
