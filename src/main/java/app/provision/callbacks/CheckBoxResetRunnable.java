/*
 * UI-thread task that PinActionCallback posts when a biometric prompt on the provisioning PIN
 * screen errors or fails, so the user can tick again and register without the biometric step.
 */
package app.provision.callbacks;

import android.widget.CheckBox;

import com.lorsatix.cybersecure.android.fragments.provisioning.ProvisionPinFragment;

/**
 * Unchecks the box and re-enables register, the same in both modes. The callback's fragment must be
 * a ProvisionPinFragment.
 */
public final class CheckBoxResetRunnable implements Runnable {
    public final CheckBox checkBox;
    public final PinActionCallback callback;
    /**
     * PinActionCallback passes 0 from onAuthenticationError and 1 from onAuthenticationFailed; any
     * other value takes the default branch, which does the same work.
     */
    public final int mode;

    public CheckBoxResetRunnable(PinActionCallback pinActionCallback, CheckBox checkBox, int i) {
        this.mode = i;
        this.callback = pinActionCallback;
        this.checkBox = checkBox;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                this.checkBox.setChecked(false);
                ((ProvisionPinFragment) this.callback.fragment).setRegisterEnabled(true);
                return;
            default:
                this.checkBox.setChecked(false);
                ((ProvisionPinFragment) this.callback.fragment).setRegisterEnabled(true);
                return;
        }
    }
}
