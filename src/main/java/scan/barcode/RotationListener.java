/*
 * Compares the display rotation on every orientation event with the last value stored in state.b.
 * On a change it records the new value and posts a p3.p_2 built from ss to the preview, 250 ms
 * later. Raw degrees are ignored, so a burst of sensor events gives at most one post per rotation
 * change.
 */
package scan.barcode;

import android.content.Context;
import android.hardware.SensorManager;
import android.view.OrientationEventListener;
import android.view.WindowManager;

import com.journeyapps.barcodescanner.CameraPreview;

public final class RotationListener extends OrientationEventListener {

    public final u4.k_2 state;

    public RotationListener(final u4.k_2 state, final Context context) {
        super(context, SensorManager.SENSOR_DELAY_NORMAL);
        this.state = state;
    }

    @Override
    public void onOrientationChanged(final int orientation) {
        final WindowManager wm = (WindowManager) state.c;
        final u7.h ss = (u7.h) state.e;
        // Events are ignored until both c and e in the state are set.
        if (wm != null && ss != null) {
            final int rotation = wm.getDefaultDisplay().getRotation();
            if (rotation != state.b) {
                state.b = rotation;
                final CameraPreview cameraPreview = (CameraPreview) ss.b;
                // The served CameraPreview's state handler (c) is private; the view's own main-thread
                // queue carries the post instead.
                cameraPreview.postDelayed(new p3.p_2(13, ss), 250);
            }
        }
    }

}
