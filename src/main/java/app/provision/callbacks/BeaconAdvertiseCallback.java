/*
 * Passes Bluetooth LE advertising start results to one of two screens, chosen by mode. Mode 0
 * casts the target to DeviceTransferQRFragment, sets its advertising flag and has it redraw its
 * status. Any other mode casts it to ScanErrorListener, sets its broadcasting flag and shows a
 * status message. The target's type must match the mode, or the cast throws ClassCastException
 * when the callback fires.
 */
package app.provision.callbacks;

import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseSettings;

import com.lorsatix.cybersecure.android.fragments.provisioning.DeviceTransferQRFragment;

import app.bluetooth.ScanErrorListener;

public final class BeaconAdvertiseCallback extends AdvertiseCallback {
    public final int mode;
    public final Object target;


    public BeaconAdvertiseCallback(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void onStartFailure(int errorCode) {
        switch (this.mode) {
            case 0: {
                super.onStartFailure(errorCode);

                DeviceTransferQRFragment fragment = (DeviceTransferQRFragment) target;

                // The flag is set before updateStatusUi so that the redraw reads the new value.
                fragment.advertising = false;
                fragment.updateStatusUi();
                break;
            }
            default: {
                super.onStartFailure(errorCode);

                ScanErrorListener fragment = (ScanErrorListener) target;

                fragment.broadcasting = false;

                // The platform error code is appended as-is; code 1, for example, gives
                // "Broadcasting Failed! Code: 1".
                fragment.showStatus("Broadcasting Failed! Code: " + errorCode);
            }
        }

    }

    @Override
    public void onStartSuccess(AdvertiseSettings settingsInEffect) {
        switch (this.mode) {
            case 0: {
                super.onStartSuccess(settingsInEffect);

                DeviceTransferQRFragment fragment = (DeviceTransferQRFragment) target;

                fragment.advertising = true;
                fragment.updateStatusUi();
                break;
            }
            default: {
                super.onStartSuccess(settingsInEffect);

                ScanErrorListener fragment = (ScanErrorListener) target;

                fragment.broadcasting = true;

                fragment.showStatus("Success: Broadcasting BLE Beacon!");
            }
        }

    }
}
