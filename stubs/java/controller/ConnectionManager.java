// Stand-in for the camera library's lifecycle camera controller as the transfer scanner uses it
// (camera device host): on top of CameraController it keeps the capture session and the use cases
// switched on, so the scanner can let the camera go once a QR code has been read.
package controller;

import android.content.Context;

import androidx.core.content.ContextCompat;

import capture.SessionCore;

public class ConnectionManager extends CameraController {
    /** The use cases switched on, as the camera library's flags (1 image capture, 2 image analysis). */
    public int enabledFlags = 3;
    public final SessionCore sessionCore = new SessionCore();

    public ConnectionManager(Context context) {
        super(context);
    }

    /** Runs a camera step on the main thread, where the camera library runs them. */
    public void submit(Runnable task) {
        ContextCompat.getMainExecutor(context).execute(task);
    }
}
