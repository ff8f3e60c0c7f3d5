package callbacks;

import android.graphics.Bitmap;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import com.lorsatix.cybersecure.android.fragments.provisioning.ProvisionQRScanFragment;

import java.util.List;

import analyzer.ImageAnalyzer;
import app.provision.callbacks.QRScanRunnable;
import barcode.ScanResult2;

/**
 * Listener of a QR image scan, chosen by kind. Kind 7 (success) takes the first barcode's text to
 * the scan screen, or reports that the image holds none, and closes the scanner. Kind 8 (done)
 * frees the scanned bitmap and the picked one it was made from.
 */
@SuppressWarnings("rawtypes")
public final class TaskCallback implements OnSuccessListener, OnCompleteListener {
    public final Object target;
    public final int kind;
    public final Object extra;

    public TaskCallback(Object target, int kind, Object extra) {
        this.target = target;
        this.kind = kind;
        this.extra = extra;
    }

    @Override
    public void onSuccess(Object result) {
        switch (kind) {
            case 7: {
                ProvisionQRScanFragment fragment = (ProvisionQRScanFragment) target;
                List barcodes = (List) result;
                ((ImageAnalyzer) extra).close();
                if (barcodes == null || barcodes.isEmpty()) {
                    new QRScanRunnable(fragment, 2).run();
                    return;
                }
                String rawValue = ((ScanResult2) barcodes.get(0)).barcode.getRawValue();
                if (rawValue == null) {
                    new QRScanRunnable(fragment, 0).run();
                    return;
                }
                fragment.handleScanResult(rawValue);
                return;
            }
            default:
                return;
        }
    }

    @Override
    public void onComplete(Task task) {
        switch (kind) {
            case 8: {
                Bitmap scanned = (Bitmap) target;
                Bitmap picked = (Bitmap) extra;
                if (scanned != picked) {
                    scanned.recycle();
                }
                picked.recycle();
                return;
            }
            default:
                return;
        }
    }
}
