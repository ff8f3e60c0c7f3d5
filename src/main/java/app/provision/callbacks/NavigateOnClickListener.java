/*
 * Click listener that replaces the current screen in the hosting LoginActivity with a newly
 * created provisioning fragment chosen by mode.
 */
package app.provision.callbacks;

import android.view.View;

import com.lorsatix.cybersecure.android.LoginActivity;
import com.lorsatix.cybersecure.android.fragments.provisioning.ProvisionNewDeviceQRFragment;
import com.lorsatix.cybersecure.android.fragments.provisioning.ProvisionPhoneVerificationFragment;

public final class NavigateOnClickListener implements View.OnClickListener {
    public final ProvisionNewDeviceQRFragment fragment;
    public final int mode;

    public NavigateOnClickListener(ProvisionNewDeviceQRFragment provisionNewDeviceQRFragment, int i) {
        this.mode = i;
        this.fragment = provisionNewDeviceQRFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Mode 0 opens a new ProvisionNewDeviceQRFragment and every other mode opens
        // ProvisionPhoneVerificationFragment. getActivity() must return a LoginActivity, or the
        // cast throws.
        switch (this.mode) {
            case 0:
                ((LoginActivity) this.fragment.getActivity()).showFragment(new ProvisionNewDeviceQRFragment());
                return;
            default:
                ((LoginActivity) this.fragment.getActivity()).showFragment(new ProvisionPhoneVerificationFragment());
                return;
        }
    }
}
