package scan.barcode;

import android.graphics.Rect;

import com.lorsatix.cybersecure.android.uat.R;
import com.journeyapps.barcodescanner.CameraPreview;
import com.journeyapps.barcodescanner.ViewfinderView;

import java.util.ArrayList;

import scan.barcode.s_2;

/**
 * Kind 0 fans each event out to the listeners in CameraPreview.j. Kind 1 reports to a
 * CaptureController. Any other kind refreshes a ViewfinderView, on update only.
 */
public final class CallbackDispatcher {

    public final int kind;
    public final Object target;

    public CallbackDispatcher(final int kind, final Object target) {
        this.kind = kind;
        this.target = target;
    }

    public void dispatchStart() {
        switch (kind) {
            // The listener list is iterated directly; adding or removing listeners during a
            // dispatch throws ConcurrentModificationException.
            case 0: for (final CallbackDispatcher listener : (ArrayList<CallbackDispatcher>) ((CameraPreview) target).j) { listener.dispatchStart(); } break;
            case 1:
                final CaptureController captureController = ((CaptureController) target);
                // Finishes here only when finishScan deferred it by setting finishPending.
                if (captureController.finishPending) { captureController.activity.finish(); }
        }
    }

    public void dispatchError(final Exception e) {
        switch (kind) {
            case 0: for (final CallbackDispatcher listener : (ArrayList<CallbackDispatcher>) ((CameraPreview) target).j) { listener.dispatchError(e); } break;
            case 1: final CaptureController captureController = ((CaptureController) target);
                // The exception is not shown; the user always gets the generic camera message.
                captureController.showError(captureController.activity.getString(R.string.zxing_msg_camera_framework_bug)); break;
        }
    }

    public void dispatchUpdate() {
        switch (kind) {
            case 0: for (final CallbackDispatcher listener : (ArrayList<CallbackDispatcher>) ((CameraPreview) target).j) { listener.dispatchUpdate(); } break;
            case 1: break;
            default:
                final ViewfinderView ViewfinderView = ((ViewfinderView) target);

                CameraPreview cp = ViewfinderView.i;
                if (cp != null) {
                    Rect framingRect = cp.getFramingRect();
                    s_2 previewSize = cp.getPreviewSize();
                    // Both values are copied only as a pair, so the view never mixes a new rect
                    // with an old size.
                    if (framingRect != null && previewSize != null) {
                        ViewfinderView.j = framingRect;
                        ViewfinderView.k = previewSize;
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
    public void dispatchPause() { switch (kind) {
        case 0: for (final CallbackDispatcher listener : (ArrayList<CallbackDispatcher>) ((CameraPreview) target).j) { listener.dispatchPause(); } break;
    }}

    private void dispatchCancel() {}

    private void dispatchFailure(final Exception e) {}

    private void dispatchStop() {}

    private void dispatchConfigChange() {}

    private void dispatchSuspend() {}

    private void dispatchRestart() {}

    public void dispatchResume() { switch (kind) {
        case 0: for (final CallbackDispatcher listener : (ArrayList<CallbackDispatcher>) ((CameraPreview) target).j) { listener.dispatchResume(); } break;
    }}

    private void dispatchDestroy() {}

}
