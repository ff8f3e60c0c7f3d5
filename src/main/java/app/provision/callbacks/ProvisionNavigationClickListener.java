/*
 * Handles a click on the reinstall fragment by swapping in the next provisioning step through the
 * host activity. The mode fixed at construction chooses the step.
 */
package app.provision.callbacks;

import android.view.View;

import com.lorsatix.cybersecure.android.LoginActivity;
import com.lorsatix.cybersecure.android.fragments.provisioning.ProvisionNewDeviceQRFragment;
import com.lorsatix.cybersecure.android.fragments.provisioning.ProvisionPhoneVerificationFragment;
import com.lorsatix.cybersecure.android.fragments.provisioning.ProvisionReinstallFragment;

public final class ProvisionNavigationClickListener implements View.OnClickListener {
    public final int mode;
    public final ProvisionReinstallFragment fragment;

    public ProvisionNavigationClickListener(ProvisionReinstallFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Only mode 0 leads to the QR step; every other value opens phone verification. The cast
        // needs the fragment to be attached to a LoginActivity, otherwise it throws.
        switch (mode) {
            case 0:
                // Open the new-device QR step
                ((LoginActivity) fragment.getActivity()).showFragment(new ProvisionNewDeviceQRFragment());
                break;
            default:
                // Open phone verification
                ((LoginActivity) fragment.getActivity()).showFragment(new ProvisionPhoneVerificationFragment());
                break;
        }
    }
}
