/*
 * Runnable for the QR scan screen. Two modes report a fixed scan-error message to the fragment,
 * and mode 1 binds the camera preview to the result of the camera provider future.
 */
package app.provision.callbacks;

import android.widget.Toast;

import com.lorsatix.cybersecure.android.fragments.provisioning.ProvisionQRScanFragment;

import java.util.concurrent.ExecutionException;

import provider.CameraProviderHandle;

public final class QRScanRunnable implements Runnable {
    public final ProvisionQRScanFragment fragment;
    public final int mode;

    public QRScanRunnable(ProvisionQRScanFragment provisionQRScanFragment, int i) {
        this.mode = i;
        this.fragment = provisionQRScanFragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                this.fragment.handleScanError("QR code content is not readable");
                return;
            case 1:
                ProvisionQRScanFragment provisionQRScanFragment = this.fragment;
                try {
                    // get() blocks until the provider future completes; if the future failed or
                    // the wait was interrupted, a short Toast reports it and nothing is bound.
                    provisionQRScanFragment.bindPreview((CameraProviderHandle) provisionQRScanFragment.cameraProviderFuture.get());
                    return;
                } catch (ExecutionException | InterruptedException e) {
                    Toast.makeText(provisionQRScanFragment.loginActivity, "Error starting camera " + e.getMessage(), Toast.LENGTH_SHORT).show();
                    return;
                }
            default:
                this.fragment.handleScanError("No QR code found in selected image");
                return;
        }
    }
}
