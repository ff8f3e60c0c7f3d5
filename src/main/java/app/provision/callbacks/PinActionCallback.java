/*
 * BiometricPrompt callback shared by three screens; mode decides which class the stored Fragment
 * is cast to and what extra holds. Mode 0 serves ProvisionPinFragment and mode 1
 * ChangePinFragment, both with a CheckBox extra; any other mode serves UnlockFragment, whose
 * String extra is passed to unlock. In modes 0 and 1, errors and failures post a UI-thread
 * runnable that unchecks the box, while success continues the flow. Mode 1 also records the
 * outcome in biometricVerified before anything is posted.
 */
package app.provision.callbacks;

import android.widget.CheckBox;

import androidx.biometric.BiometricPrompt;
import androidx.fragment.app.Fragment;

import app.settings.handlers.PinCheckBoxResetRunnable;
import com.lorsatix.cybersecure.android.fragments.provisioning.ProvisionPinFragment;
import com.lorsatix.cybersecure.android.fragments.settings.ChangePinFragment;
import com.lorsatix.cybersecure.android.fragments.unlock.UnlockFragment;
import vtap.VTapManager;

public final class PinActionCallback extends BiometricPrompt.AuthenticationCallback {
    public final Fragment fragment;
    /**
     * Its class depends on mode; if the two don't match, the first callback fails with
     * ClassCastException.
     */
    public final Object extra;
    public final int mode;

    public PinActionCallback(Fragment fragment, Object obj, int i) {
        this.mode = i;
        this.fragment = fragment;
        this.extra = obj;
    }

    private final void onPinLocked() {
    }

    private final void onPinUnlocked() {
    }

    @Override
    public final void onAuthenticationError(int errorCode, CharSequence errString) {
        // The unlock mode ignores errors. Mode 1 clears biometricVerified before posting the
        // reset, so an earlier success no longer counts after an error.
        switch (this.mode) {
            case 0:
                ProvisionPinFragment provisionPinFragment = (ProvisionPinFragment) this.fragment;
                CheckBox checkBox = (CheckBox) this.extra;
                // The reset goes through runOnUiThread rather than running here, because it
                // touches the CheckBox view.
                provisionPinFragment.loginActivity.runOnUiThread(new CheckBoxResetRunnable(this, checkBox, 0));
                return;
            case 1:
                ChangePinFragment changePinFragment = (ChangePinFragment) this.fragment;
                changePinFragment.biometricVerified = false;
                changePinFragment.getActivity().runOnUiThread(new PinCheckBoxResetRunnable(this, (CheckBox) this.extra, 1));
                return;
            default:
                return;
        }
    }

    @Override
    public final void onAuthenticationFailed() {
        // A failed match is handled like an error, except that each screen passes the opposite
        // runnable mode.
        switch (this.mode) {
            case 0:
                ProvisionPinFragment provisionPinFragment = (ProvisionPinFragment) this.fragment;
                CheckBox checkBox = (CheckBox) this.extra;
                provisionPinFragment.loginActivity.runOnUiThread(new CheckBoxResetRunnable(this, checkBox, 1));
                return;
            case 1:
                ChangePinFragment changePinFragment = (ChangePinFragment) this.fragment;
                changePinFragment.biometricVerified = false;
                changePinFragment.getActivity().runOnUiThread(new PinCheckBoxResetRunnable(this, (CheckBox) this.extra, 0));
                return;
            default:
                return;
        }
    }

    @Override
    public final void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
        switch (this.mode) {
            case 0:
                ProvisionPinFragment provisionPinFragment = (ProvisionPinFragment) this.fragment;
                ProvisionPinFragment.validatePin(provisionPinFragment);
                ProvisionPinFragment.savePinAndContinue(provisionPinFragment);
                return;
            case 1:
                ChangePinFragment changePinFragment = (ChangePinFragment) this.fragment;
                changePinFragment.biometricVerified = true;
                // Re-enabling ChangePinFragment's submit button is left to DispatchRunnable mode
                // 6, which reads this callback's fragment.
                changePinFragment.getActivity().runOnUiThread(new DispatchRunnable(6, this));
                return;
            default:
                UnlockFragment unlockFragment = (UnlockFragment) this.fragment;
                // extra is passed to unlock as a String, and navigateAfterUnlock runs only after
                // unlock returns.
                VTapManager.getInstance(unlockFragment.getContext()).unlock((String) this.extra);
                unlockFragment.navigateAfterUnlock();
                return;
        }
    }
}
