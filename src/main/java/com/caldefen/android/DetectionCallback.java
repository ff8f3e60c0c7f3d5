/*
 * Adapts one stored object to three callback interfaces, and each callback casts that object to
 * the type it expects before forwarding the call.
 */
package com.caldefen.android;

public final class DetectionCallback implements FileIoListener, ScreenshotMonitor.ScreenshotCallback, ThreadRunner.TaskAction {
    /**
     * Held as Object, so pairing it with the wrong callback fails at runtime with
     * ClassCastException.
     */
    public final Object target;

    public DetectionCallback(Object controller) {
        this.target = controller;
    }

    @Override
    public void onDetected() {
        ((DetectionController) this.target).handleDetection();
    }

    @Override
    public void onFileIOTaskComplete(FileIoResult fileIoResult) {
        FileIoHelper.deliverResult((CompletionCallback) this.target, fileIoResult);
    }

    @Override
    public void run() {
        ScanRequest.handleTaskAction((ScanRequest) this.target);
    }
}
