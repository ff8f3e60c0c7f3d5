package handlers;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.core.content.ContextCompat;

import app.di.BiometricAuthenticator;
import app.provision.callbacks.PinActionCallback;

import com.lorsatix.cybersecure.android.fragments.settings.ChangePinFragment;
import com.lorsatix.cybersecure.android.uat.R;

import prompt.PromptSettings;

/**
 * The biometrics box of the change-PIN screen. Ticking it asks for a biometric check first
 * (PinActionCallback mode 1 records the outcome in biometricVerified and resets the box on
 * failure); clearing it drops the verified state. Submit stays off while the check runs.
 */
public final class BiometricToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final ChangePinFragment fragment;
    public final CheckBox checkBox;

    public BiometricToggleListener(ChangePinFragment fragment, CheckBox checkBox) {
        this.fragment = fragment;
        this.checkBox = checkBox;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        if (!isChecked) {
            fragment.biometricVerified = false;
            return;
        }
        fragment.setSubmitEnabled(false);
        fragment.executor = ContextCompat.getMainExecutor(fragment.requireContext());

        PromptSettings promptInfo = new PromptSettings();
        promptInfo.title = fragment.getString(R.string.verify_biometrics);
        promptInfo.negativeText = fragment.getString(R.string.cancel);
        PromptSettings pi = promptInfo.build();

        BiometricAuthenticator biometricPrompt =
                new BiometricAuthenticator(fragment, fragment.executor, new PinActionCallback(fragment, checkBox, 1));
        biometricPrompt.authenticate(pi);
    }
}
