package app.settings.handlers;

import android.widget.CheckBox;

import app.provision.callbacks.PinActionCallback;

import com.lorsatix.cybersecure.android.fragments.settings.ChangePinFragment;

/**
 * After a failed or cancelled biometric check on the change-PIN screen: clears the biometrics box
 * and gives the submit button back. Mode 0 follows a failed check, mode 1 an error; both end the
 * same way.
 */
public final class PinCheckBoxResetRunnable implements Runnable {
    public final PinActionCallback callback;
    public final CheckBox checkBox;
    public final int mode;

    public PinCheckBoxResetRunnable(PinActionCallback callback, CheckBox checkBox, int mode) {
        this.callback = callback;
        this.checkBox = checkBox;
        this.mode = mode;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
            default: {
                this.checkBox.setChecked(false);
                ((ChangePinFragment) this.callback.fragment).setSubmitEnabled(true);
                return;
            }
        }
    }
}
