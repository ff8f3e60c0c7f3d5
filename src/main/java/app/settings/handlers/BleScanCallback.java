/*
 * Receives BLE scan results and failures and routes them by callbackType to one of two kinds of
 * target. With callbackType 0 the target is a DeviceTransferQRScannerFragment. Each result updates
 * the fragment's smoothed RSSI, turns it into a distance estimate and posts a
 * ProximityUpdateRunnable to the activity's UI thread with both values. Any other callbackType
 * treats the target as a ScanErrorListener and reports a three-field service-data message as text.
 * Scan failures go to the same target as an error message.
 */
package app.settings.handlers;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.os.ParcelUuid;

import app.bluetooth.ScanErrorListener;

import com.lorsatix.cybersecure.android.fragments.settings.DeviceTransferQRScannerFragment;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class BleScanCallback extends ScanCallback {
    /**
     * Fixed at construction. In both callbacks, 0 selects the proximity path and every other value
     * selects the text-report path.
     */
    public final int callbackType;
    /**
     * Cast on every callback to the type that callbackType implies, so a mismatched pair fails
     * with ClassCastException at the first result or failure.
     */
    public final Object target;

    public BleScanCallback(int callbackType, Object target) {
        this.callbackType = callbackType;
        this.target = target;
    }

    @Override
    public final void onScanResult(int callbackType, ScanResult result) {
        switch (this.callbackType) {
            case 0: {
                super.onScanResult(callbackType, result);
                String deviceName = result.getDevice().getName();
                DeviceTransferQRScannerFragment fragment = (DeviceTransferQRScannerFragment) this.target;
                fragment.deviceName = deviceName;
                if (fragment.deviceName == null) {
                    fragment.deviceName = "Unknown Device";
                }

                // Exponential smoothing of the signal strength
                double rssi = (double) result.getRssi();
                // smoothedRssi lives on the fragment, so it carries over between callbacks; null
                // means no reading yet, and the first sample is then taken as is. Example: a
                // previous -60 and a new -70 give -60*0.85 + -70*0.15 = -61.5.
                Double d = fragment.smoothedRssi;
                if (d != null) {
                    fragment.smoothedRssi = Double.valueOf((d * 0.85d) + (rssi * 0.15d));
                } else {
                    fragment.smoothedRssi = Double.valueOf(rssi);
                }

                // Distance estimate from the smoothed RSSI and the advertised (or default) transmit power
                double distance = -1.0d;
                double d2 = fragment.smoothedRssi.doubleValue();
                // A smoothed value of exactly zero skips the estimate and leaves distance at -1.
                if (d2 != 0.0d) {
                    int txPower = -59;
                    if (result.getScanRecord() != null) {
                        int power = result.getScanRecord().getTxPowerLevel();
                        // ScanRecord reports Integer.MIN_VALUE when no transmit power is
                        // advertised, and then the default of -59 stays. Example: an advertised 0
                        // becomes -41.
                        if (power != Integer.MIN_VALUE) {
                            txPower = power - 41;
                        }
                    }
                    // Both values are negative dBm, so the ratio is positive and grows as the
                    // signal weakens. Example: smoothed -59 with txPower -59 gives 1.0, which
                    // takes the second formula: 0.89976 + 0.111 = 1.01076. Smoothed -50 gives
                    // about 0.847, and 0.847^10 is about 0.19.
                    double ratio = (1.0d * d2) / ((double) txPower);
                    if (ratio < 1.0d) {
                        distance = Math.pow(ratio, 10.0d);
                    } else {
                        distance = (Math.pow(ratio, 7.7095d) * 0.89976d) + 0.111d;
                    }
                }

                // The scan callback does not touch views itself; the update is posted to the
                // activity's UI thread.
                fragment.activity.runOnUiThread(new ProximityUpdateRunnable(fragment, distance, fragment.smoothedRssi.doubleValue()));
                return;
            }
            default: {
                super.onScanResult(callbackType, result);
                BluetoothDevice device = result.getDevice();
                int rssi = result.getRssi();
                String name = device.getName() != null ? device.getName() : "Unknown";
                StringBuilder sb = new StringBuilder("Found: ");
                sb.append(name);
                sb.append("\nRSSI: ");
                sb.append(rssi);
                sb.append(" dBm");
                if (result.getScanRecord() != null) {
                    // Only service data under this fixed UUID is read. A result with no scan
                    // record or no such entry produces no message.
                    UUID serviceUuid = UUID.fromString("0000180d-0000-1000-8000-00805f9b34fb");
                    ParcelUuid pUuid = new ParcelUuid(serviceUuid);
                    byte[] serviceData = result.getScanRecord().getServiceData(pUuid);
                    if (serviceData != null) {
                        String rawData = new String(serviceData, StandardCharsets.UTF_8);
                        String[] rawParts = rawData.split(",");
                        // The message is shown only when the data splits into exactly three
                        // comma-separated fields, and it holds the whole raw string rather than
                        // the separate fields.
                        if (rawParts.length == 3) {
                            String deviceId = rawParts[0];
                            String platformStr = rawParts[1];
                            String batteryStr = rawParts[2];
                            String handshake = "=== INCOMING HANDSHAKE ===\nDevice Name: "
                                    + result.getDevice().getName()
                                    + "\nSignal Strength: "
                                    + result.getRssi()
                                    + " dBm\nrawData: "
                                    + rawData;
                            ((ScanErrorListener) this.target).showMessage(handshake);
                        }
                    }
                }
                return;
            }
        }
    }

    @Override
    public final void onScanFailed(int errorCode) {
        switch (this.callbackType) {
            case 0: {
                super.onScanFailed(errorCode);
                String message = "BLE Scan failed with error code: " + errorCode;
                DeviceTransferQRScannerFragment fragment = (DeviceTransferQRScannerFragment) this.target;
                // On the proximity path a failure goes to the fragment's showError instead of a
                // listener message.
                fragment.showError(message);
                return;
            }
            default: {
                super.onScanFailed(errorCode);
                String message = "Scan Failed! Error code: " + errorCode;
                ((ScanErrorListener) this.target).showMessage(message);
                return;
            }
        }
    }
}
