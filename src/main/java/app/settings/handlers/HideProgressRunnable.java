/*
 * Hides the progress view of the DeviceTransferQRScannerFragment held as the target of an
 * ApiResponseHandler.
 */
package app.settings.handlers;

import android.view.View;
import com.lorsatix.cybersecure.android.fragments.settings.DeviceTransferQRScannerFragment;

import api.responses.ApiResponseHandler;

public final class HideProgressRunnable implements Runnable {
    public final ApiResponseHandler holder;
    public final int type;

    public HideProgressRunnable(ApiResponseHandler holder, int type) {
        this.type = type;
        this.holder = holder;
    }

    @Override
    public final void run() {
        // Every type value does the same thing, including values other than 0 and 1. GONE removes
        // the view from layout, not only from sight. holder.target must be a
        // DeviceTransferQRScannerFragment or the cast throws.
        switch (type) {
            case 0: {
                ((DeviceTransferQRScannerFragment) holder.target).progressView.setVisibility(View.GONE);
                return;
            }
            case 1: {
                ((DeviceTransferQRScannerFragment) holder.target).progressView.setVisibility(View.GONE);
                return;
            }
            default: {
                ((DeviceTransferQRScannerFragment) holder.target).progressView.setVisibility(View.GONE);
                return;
            }
        }
    }
}
