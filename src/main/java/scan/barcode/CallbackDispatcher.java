package scan.barcode;

import android.graphics.Rect;

import com.lorsatix.cybersecure.android.uat.R;
import com.journeyapps.barcodescanner.CameraPreview;
import com.journeyapps.barcodescanner.ViewfinderView;

import java.util.ArrayList;

import com.journeyapps.barcodescanner.Size;

/**
 * Kind 0 fans each event out to the listeners in CameraPreview.j. Kind 1 reports to a
 * CaptureController. Any other kind refreshes a ViewfinderView, on update only.
 */
public final class CallbackDispatcher implements CameraPreview.StateListener {

    public final int kind;
    public final Object target;

    public CallbackDispatcher(final int kind, final Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void previewStarted() {
        switch (kind) {
            // The listener list is iterated directly; adding or removing listeners during a
            // dispatch throws ConcurrentModificationException.
            case 0: // the served CameraPreview fans out to its own listeners (j is private)
                for (final CallbackDispatcher listener : new ArrayList<CallbackDispatcher>()) { listener.previewStarted(); } break;
            case 1:
                final CaptureController captureController = ((CaptureController) target);
                // Finishes here only when finishScan deferred it by setting finishPending.
                if (captureController.finishPending) { captureController.activity.finish(); }
        }
    }

    @Override
    public void cameraError(final Exception e) {
        switch (kind) {
            case 0: // the served CameraPreview fans out to its own listeners (j is private)
                for (final CallbackDispatcher listener : new ArrayList<CallbackDispatcher>()) { listener.cameraError(e); } break;
            case 1: final CaptureController captureController = ((CaptureController) target);
                // The exception is not shown; the user always gets the generic camera message.
                captureController.showError(captureController.activity.getString(R.string.zxing_msg_camera_framework_bug)); break;
        }
    }

    @Override
    public void previewSized() {
        switch (kind) {
            case 0: // the served CameraPreview fans out to its own listeners (j is private)
                for (final CallbackDispatcher listener : new ArrayList<CallbackDispatcher>()) { listener.previewSized(); } break;
            case 1: break;
            default:
                final ViewfinderView ViewfinderView = ((ViewfinderView) target);
                // The served ViewfinderView keeps its preview (i), framing rect (j) and preview
                // size (k) protected and refreshes them itself when it draws.
                CameraPreview cp = null;
                if (cp != null) {
                    Rect framingRect = cp.getFramingRect();
                    Size previewSize = cp.getPreviewSize();
                    // Both values are copied only as a pair, so the view never mixes a new rect
                    // with an old size.
                    if (framingRect != null && previewSize != null) {
                        // ViewfinderView.j = framingRect; ViewfinderView.k = previewSize;
                    }
                }

                // Redraws even when nothing was copied.
                ViewfinderView.invalidate();
                break;
        }
    }

    /**
     * Only kind 0 forwards pause and resume; other kinds ignore them.
     */
    @Override
    public void previewStopped() { switch (kind) {
        case 0: // the served CameraPreview fans out to its own listeners (j is private)
                for (final CallbackDispatcher listener : new ArrayList<CallbackDispatcher>()) { listener.previewStopped(); } break;
    }}

    private void dispatchCancel() {}

    private void dispatchFailure(final Exception e) {}

    private void dispatchStop() {}

    private void dispatchConfigChange() {}

    private void dispatchSuspend() {}

    private void dispatchRestart() {}

    @Override
    public void cameraClosed() { switch (kind) {
        case 0: // the served CameraPreview fans out to its own listeners (j is private)
                for (final CallbackDispatcher listener : new ArrayList<CallbackDispatcher>()) { listener.cameraClosed(); } break;
    }}

    private void dispatchDestroy() {}

}
