/*
 * Buttons on the device-transfer failure screen that swap the login activity's fragment. Mode 0
 * opens phone verification, and any other mode opens the main provisioning screen. Each click
 * builds a new fragment instance, so the next screen starts with fresh state.
 */
package app.provision.callbacks;

import android.view.View;

import com.lorsatix.cybersecure.android.fragments.provisioning.DeviceTransferFailedFragment;
import com.lorsatix.cybersecure.android.fragments.provisioning.ProvisionFragment;
import com.lorsatix.cybersecure.android.fragments.provisioning.ProvisionPhoneVerificationFragment;

public final class TransferFailedClickListener implements View.OnClickListener {
    public final int mode;
    public final DeviceTransferFailedFragment fragment;


    public TransferFailedClickListener(DeviceTransferFailedFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }
    @Override
    public void onClick(View v) {
        switch (this.mode) {
            case 0: {
                // Navigate to ProvisionPhoneVerificationFragment
                fragment.loginActivity.showFragment(new ProvisionPhoneVerificationFragment());
                break;
            }
            default: {
                // Every mode other than 0 lands here.
                fragment.loginActivity.showFragment(new ProvisionFragment());
            }
        }

    }
}
