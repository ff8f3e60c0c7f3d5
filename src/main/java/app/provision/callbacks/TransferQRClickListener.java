/*
 * Click handler for the device-transfer QR screen. Mode 0 clears the transfer session and goes
 * back to phone verification. Any other mode starts Bluetooth LE advertising if the fragment
 * already holds the needed permissions, and asks for them otherwise.
 */
package app.provision.callbacks;

import android.view.View;

import com.lorsatix.cybersecure.android.fragments.provisioning.DeviceTransferQRFragment;
import com.lorsatix.cybersecure.android.fragments.provisioning.ProvisionPhoneVerificationFragment;

public final class TransferQRClickListener implements View.OnClickListener {
    public final int mode;
    public final DeviceTransferQRFragment fragment;


    public TransferQRClickListener(DeviceTransferQRFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        switch (this.mode) {
            case 0: {
                // The session is cleared while this fragment is still current, before it is
                // replaced.
                fragment.clearSession();
                fragment.activity.showFragment(new ProvisionPhoneVerificationFragment());
                break;
            }
            default: {
                // Check Permissions and Start
                if (fragment.hasPermissions()) {
                    fragment.startAdvertising();

                } else {
                    fragment.requestPermissions();
                }
            }
        }


    }
}
