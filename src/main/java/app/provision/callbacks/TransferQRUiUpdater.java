/*
 * Runnable behind three UI jobs of the device-transfer QR screen, chosen by mode. Mode 0 asks the
 * fragment for the transfer status. Mode 1 redraws the bleStatus text from the advertising flag,
 * then bleEnabled, then lastStatus, in that priority; when proximity is verified it also blurs the
 * QR code and stops the expiry timer. Any other mode shows a session-expired dialog that cannot be
 * cancelled and whose OK button restarts at login. Mode 1 and the default mode call
 * requireContext, so the fragment must be attached when they run.
 */
package app.provision.callbacks;

import android.view.View;

import androidx.core.content.ContextCompat;

import com.lorsatix.cybersecure.android.fragments.provisioning.DeviceTransferQRFragment;

public final class TransferQRUiUpdater implements Runnable {
    public final int mode;
    public final DeviceTransferQRFragment fragment;


    public TransferQRUiUpdater(DeviceTransferQRFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public void run() {
        switch (this.mode) {
            case 0: {
                fragment.requestStatus();
                break;
            }
            case 1: {
                // Update the BLE Status TextView
                if (fragment.advertising) {
                    // --- ADVERTISING STATE ---
                    fragment.bleStatus.setText("🔵 Verifying Bluetooth proximity - Place devices close");
                    fragment.bleStatus.setTextColor(ContextCompat.getColor(fragment.requireContext(), android.R.color.holo_blue_dark));
                    // Clearing the listener drops the tap-to-enable handler that the not-ready
                    // branch sets.
                    fragment.bleStatus.setOnClickListener(null);

                } else if (fragment.bleEnabled) {
                    // Bluetooth is ON, but we are not advertising
                    if (fragment.lastStatus.equalsIgnoreCase("PROXIMITY_VERIFIED")) {

                        fragment.bleStatus.setText("Old device proximity verified. Waiting for Approval!");
                        fragment.bleStatus.setTextColor(ContextCompat.getColor(fragment.requireContext(), android.R.color.holo_green_dark));
                        fragment.bleStatus.setOnClickListener(null); // Disable click during success!

                        // --- BLUR THE QR CODE IMMEDIATELY ---
                        fragment.qrBlurOverlay.setVisibility(View.VISIBLE);

                        // Update Timer UI immediately too
                        fragment.mainHandler.removeCallbacks(fragment.expiryRunnable);
                        // expiryRunnable was removed from mainHandler just above, so no queued run
                        // of it comes after this "Verified" text.
                        fragment.timerValue.setText("Verified");
                        fragment.timerValue.setTextColor(ContextCompat.getColor(fragment.requireContext(), android.R.color.holo_green_dark));
                    } else {
                        fragment.bleStatus.setText("⚪ Ready to advertise");
                        fragment.bleStatus.setTextColor(ContextCompat.getColor(fragment.requireContext(), android.R.color.darker_gray));
                        fragment.bleStatus.setOnClickListener(null);
                    }
                } else {
                    // Bluetooth is not ready
                    fragment.bleStatus.setText("🔴 Bluetooth not ready. Tap here to enable.");
                    fragment.bleStatus.setTextColor(ContextCompat.getColor(fragment.requireContext(), android.R.color.holo_red_dark));

                    // Enable Clickable Bluetooth Prompt
                    fragment.bleStatus.setOnClickListener(new TransferQRClickListener(fragment, 1));
                }
                break;
            }
            default: {
                // --- SESSION EXPIRED ---
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(fragment.requireContext());

                builder.setTitle("Session Expired");
                builder.setMessage("This transfer session has expired. Please log in again to initiate a new transfer.");

                // Redirect to Login Screen when they click "OK"
                builder.setPositiveButton("OK", new TransferQRDialogClickListener(fragment,0));

                // The dialog cannot be cancelled, so Back or an outside tap cannot close it. OK is
                // the only way out, and it restarts at login.
                builder.setCancelable(false);
                builder.show();
            }
        }

    }
}
