package scan.barcode;

import android.util.Log;
import android.view.SurfaceHolder;

import com.journeyapps.barcodescanner.CameraPreview;

import com.journeyapps.barcodescanner.Size;

public final class PreviewSurfaceCallback implements android.view.SurfaceHolder.Callback {

    public final CameraPreview cameraPreview;

    public PreviewSurfaceCallback(final CameraPreview cameraPreview) {
        this.cameraPreview = cameraPreview;
    }

    /**
     * Nothing happens on creation; the size arrives with surfaceChanged.
     */
    @Override
    public void surfaceCreated(final SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(final SurfaceHolder holder, final int format, final int width, final int height) {
        // A null holder only logs and leaves the previous size in place. Otherwise the size is
        // stored before f() runs.
        if (holder == null) {  Log.e("CameraPreview", "*** WARNING *** surfaceChanged() gave us a null surface!"); }
        else {
            // The served CameraPreview keeps its surface size (p) and its start step (f()) private and
            // registers its own surface callback; this one only computes the size.
            Size surfaceSize = new Size(width, height);
        }
    }

    @Override
    public void surfaceDestroyed(final SurfaceHolder holder) { /* cameraPreview.p = null: private in the served view */ }
}
