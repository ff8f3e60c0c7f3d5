package handlers;

import android.view.View;
import android.widget.CheckBox;

import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;

import app.provision.callbacks.PinActionCallback;

import com.lorsatix.cybersecure.android.fragments.provisioning.ProvisionPinFragment;
import com.lorsatix.cybersecure.android.uat.R;

/**
 * Kind 1: the register button of the PIN screen. A PIN that passes the checks is saved at once, or, when biometrics
 * were chosen (the check box), after the biometric prompt succeeds (PinActionCallback 0).
 */
public final class PinRegisterClickListener implements View.OnClickListener {
    public final ProvisionPinFragment fragment;
    public final int kind;
    public final CheckBox checkBox;

    public PinRegisterClickListener(ProvisionPinFragment fragment, int kind, CheckBox checkBox) {
        this.fragment = fragment;
        this.kind = kind;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            default: {
                if (!ProvisionPinFragment.validatePin(fragment)) {
                    return;
                }
                if (!checkBox.isChecked()) {
                    ProvisionPinFragment.savePinAndContinue(fragment);
                    return;
                }
                fragment.setRegisterEnabled(false);
                fragment.executor = ContextCompat.getMainExecutor(fragment.loginActivity);
                fragment.pinCallback = new BiometricPrompt(fragment, fragment.executor, new PinActionCallback(fragment, checkBox, 0));
                BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo.Builder()
                        .setTitle(fragment.getString(R.string.verification))
                        .setNegativeButtonText(fragment.getString(R.string.cancel))
                        .build();
                fragment.pinCallback.authenticate(promptInfo);
            }
        }
    }
}
