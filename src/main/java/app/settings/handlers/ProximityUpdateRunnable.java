/*
 * Applies one distance and signal reading from the BLE scan to the
 * DeviceTransferQRScannerFragment's screen and drives proximity verification. The text shows the
 * distance, and the colours and status follow the smoothed RSSI in three bands. Once the signal
 * stays above -55 dBm for two seconds, it stops the scan, signs a PROXIMITY_VERIFIED message for
 * the fragment's transfer id and sends it to the DT_UPDATE endpoint. The start time and the
 * verified flag live on the fragment, so they carry across the instances posted for successive
 * readings.
 */
package app.settings.handlers;

import androidx.core.content.ContextCompat;

import api.responses.ApiResponseHandler;
import crypto.CryptoHelper;
import app.security.TaggedWrapper;
import app.security2.ApiEndpoint;
import app.security2.BackendClient;
import vtap.VTapManager;

import com.lorsatix.cybersecure.android.fragments.settings.DeviceTransferQRScannerFragment;
import com.caldefen.android.vtap.VTapInterface;

import org.json.JSONObject;

public final class ProximityUpdateRunnable implements Runnable {
    public final DeviceTransferQRScannerFragment fragment;
    public final double distance;
    public final double rssi;

    public ProximityUpdateRunnable(DeviceTransferQRScannerFragment fragment, double distance, double rssi) {
        this.fragment = fragment;
        this.distance = distance;
        this.rssi = rssi;
    }

    @Override
    public final void run() {
        DeviceTransferQRScannerFragment fragment = this.fragment;
        double distance = this.distance;
        double rssi = this.rssi;
        String text2;
        // Any distance under 0.3 shows the fixed very-close text, including the -1 that
        // BleScanCallback leaves when it made no estimate. Example: 1.01076 is formatted as 1.0
        // meters.
        if (distance < 0.3d) {
            text2 = "Very Close (< 0.3m)";
        } else {
            fragment.getClass();
            text2 = String.format("%.1f meters", distance);
        }
        fragment.distanceText.setText(text2);
        // Bands: above -55 is close, above -75 is moderate, and -75 or below is weak. A reading of
        // exactly -55 falls in the moderate band.
        if (rssi > -55.0d) {
            fragment.distanceText.setTextColor(ContextCompat.getColor(fragment.requireContext(), android.R.color.holo_green_dark));
            fragment.statusText.setText("✓ Device is very close! Keep it close...");
            fragment.statusText.setTextColor(ContextCompat.getColor(fragment.requireContext(), android.R.color.holo_green_dark));
            // The device has to stay close for two seconds before proximity counts as verified
            if (fragment.proximityStartTime == null) {
                // Example: a first close reading at 1000 ms stores the start. A reading at 3100 ms
                // sees 2100 >= 2000 and verifies, while one at 2500 ms keeps waiting.
                fragment.proximityStartTime = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - fragment.proximityStartTime >= 2000 && !fragment.proximityVerified) {
                // The flag is set before transferId is checked. Verification therefore happens
                // once per fragment even when there is no transfer id to report, and later close
                // readings do nothing further.
                fragment.proximityVerified = true;
                if (fragment.bleScanner != null) {
                    // Stops the scan callback so no new readings are delivered after verification.
                    fragment.bleScanner.stopScan(fragment.scanCallback);
                }
                if (fragment.transferId != null) {
                    fragment.activity.runOnUiThread(new UiTask(fragment, 2));
                    try {
                        CryptoHelper signer = CryptoHelper.forId(
                                ((VTapInterface) VTapManager.getInstance(fragment.getContext()).primary).getTroubleshootingId());
                        // Example: transfer id T1 gives the payload T1_PROXIMITY_VERIFIED, which
                        // is sent in plain text beside its signature.
                        String payload = fragment.transferId + "_PROXIMITY_VERIFIED";
                        String signature = signer.sign(payload);
                        JSONObject verificationObj = new JSONObject();
                        verificationObj.put("tid", fragment.transferId);
                        verificationObj.put("status", "PROXIMITY_VERIFIED");
                        verificationObj.put("base64Signature", signature);
                        verificationObj.put("signedPayload", payload);
                        String token = TaggedWrapper.getFallbackInstance(fragment.getContext()).getStoredToken();
                        // Without a stored token no request is sent, and only an error is shown.
                        if (token == null || token.isEmpty()) {
                            fragment.showError("Authorization token missing");
                        } else {
                            // The header is set on the shared BackendClient instance before the
                            // request goes out.
                            BackendClient.instance.addHeader("Authorization", token);
                            BackendClient
                                    .instance
                                    .sendRequest(
                                            fragment.getActivity(),
                                            ApiEndpoint.DT_UPDATE,
                                            verificationObj,
                                            new ApiResponseHandler(9, fragment));
                        }
                    } catch (Exception e) {
                        // Any failure while signing, building the JSON or sending is shown as an
                        // error message, and the verified flag stays set.
                        fragment.showError("Error: " + e.getMessage());
                    }
                }
            }
        } else {
            // Any reading at or below -55 clears the timer, so the two seconds must be continuous.
            fragment.proximityStartTime = null;
            if (rssi > -75.0d) {
                fragment.distanceText.setTextColor(ContextCompat.getColor(fragment.requireContext(), android.R.color.holo_orange_dark));
                fragment.statusText.setText("- Device is in Moderate distance... (Signal: Moderate)");
                fragment.statusText.setTextColor(ContextCompat.getColor(fragment.requireContext(), android.R.color.holo_orange_dark));
            } else {
                fragment.distanceText.setTextColor(ContextCompat.getColor(fragment.requireContext(), android.R.color.holo_red_dark));
                fragment.statusText.setText("x Device is Far away! (Signal: Weak)");
                fragment.statusText.setTextColor(ContextCompat.getColor(fragment.requireContext(), android.R.color.holo_red_dark));
            }
        }
    }
}
