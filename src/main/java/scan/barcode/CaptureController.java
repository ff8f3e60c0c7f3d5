/*
 * Drives a barcode capture screen. It registers a kind-1 CallbackDispatcher on the barcode view,
 * so a camera error shows an error dialog and preview start finishes the activity once a finish is
 * pending. The inactivity timer runs a kind-0 TimeoutRunnable, which finishes the activity.
 * finishScan either finishes at once or sets finishPending, leaving the finish to the next
 * preview-start callback.
 */
package scan.barcode;

import android.app.AlertDialog;
import android.os.Handler;

import com.google.zxing.client.android.BeepManager;
import com.google.zxing.client.android.InactivityTimer;
import com.journeyapps.barcodescanner.camera.CameraInstance;

import com.lorsatix.cybersecure.android.uat.R;
import com.journeyapps.barcodescanner.CaptureActivity;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

public final class CaptureController {

    public static final int REQUEST_NONE = 0;

    public final CaptureActivity activity;
    public final DecoratedBarcodeView barcodeView;
    public final InactivityTimer handlerHolder;
    public final Handler handler;
    public final BeepManager dialogHelper;

    public int cameraIndex = -1;
    public boolean paused = false;
    public boolean scanning = true;
    public String lastMessage = "";
    /**
     * The holder keeps this controller as its state.
     */
    public final CameraStateHolder cameraState = new CameraStateHolder(this);

    public boolean dialogShown = false;
    public boolean resumed = false;
    public boolean finishPending = false;

    public CaptureController(final CaptureActivity activity, final DecoratedBarcodeView barcodeView) {
        this.activity = activity;
        this.barcodeView = barcodeView;
        // Kind 1 routes previewStarted and cameraError back to this controller's fields and
        // showError.
        barcodeView.getBarcodeView().addStateListener(new CallbackDispatcher(1,  this));
        handler = new Handler();
        handlerHolder = new InactivityTimer(activity, new TimeoutRunnable(this, 0));
        dialogHelper = new BeepManager(activity);
    }

    public void finishScan() {
        CameraInstance targetBarcodeView = barcodeView.getBarcodeView().getCameraInstance();
        // When there is no camera instance or it is already closed, no callback will arrive, so
        // the activity finishes now.
        if(targetBarcodeView == null || targetBarcodeView.isCameraClosed()) {
            activity.finish();
        }
        else { finishPending = true; }

        // Both branches pause the view and cancel the inactivity timer.
        barcodeView.pause();
        handlerHolder.cancel();
    }

    public void showError(String message) {
        // Shows nothing while the activity is finishing, a dialog is shown or a finish is pending.
        if (activity.isFinishing() || dialogShown || finishPending) { return; }
        // An empty message falls back to the camera framework error string.
        if (message.isEmpty()) { message = activity.getString(R.string.zxing_msg_camera_framework_bug); }
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getString(R.string.zxing_app_name));
        builder.setMessage(message);
        builder.setPositiveButton(R.string.zxing_button_ok, new n3.a_2(1, this));
        builder.setOnCancelListener(new n3.a_2(1, this));
        builder.show();
    }
}
