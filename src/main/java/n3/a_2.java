package n3;

import android.content.DialogInterface;

import scan.barcode.CaptureController;

/**
 * Dialog button listener chosen by kind; kind 1 closes the scanning screen of a CaptureController
 * after its error dialog (its button or its cancel).
 */
public final class a_2 implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {
    public final int kind;
    public final Object target;

    public a_2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ((CaptureController) target).activity.finish();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        ((CaptureController) target).activity.finish();
    }
}
