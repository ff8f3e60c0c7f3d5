package app.settings.handlers;

import android.view.View;

import com.lorsatix.cybersecure.android.fragments.settings.DeviceTransferQRScannerFragment;

/**
 * Screen steps of the transfer scanner, run on the UI thread. Kind 0 starts the BLE search once
 * Bluetooth has been turned on, kind 1 switches from the camera to proximity tracking after a
 * valid QR code, kind 2 shows that proximity is being reported to the server.
 */
public final class UiTask implements Runnable {
    public final DeviceTransferQRScannerFragment fragment;
    public final int kind;

    public UiTask(DeviceTransferQRScannerFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                fragment.startDiscovery();
                return;
            }
            case 1: {
                fragment.descText.setText("Bring this device close to the new device");
                fragment.trackingContainer.setVisibility(View.VISIBLE);
                fragment.tidLabel.setText(fragment.transferId);
                fragment.distanceText.setText("-");
                fragment.statusText.setText("Searching for the new device...");
                return;
            }
            default: {
                fragment.progressView.setVisibility(View.VISIBLE);
                fragment.statusText.setText("Proximity confirmed. Verifying with the server...");
                return;
            }
        }
    }
}
