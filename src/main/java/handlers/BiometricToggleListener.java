package handlers;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.core.content.ContextCompat;

import androidx.biometric.BiometricPrompt;
import app.provision.callbacks.PinActionCallback;

import com.lorsatix.cybersecure.android.fragments.settings.ChangePinFragment;
import com.lorsatix.cybersecure.android.uat.R;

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

        BiometricPrompt.PromptInfo pi = new BiometricPrompt.PromptInfo.Builder()
                .setTitle(fragment.getString(R.string.verify_biometrics))
                .setNegativeButtonText(fragment.getString(R.string.cancel))
                .build();

        BiometricPrompt biometricPrompt =
                new BiometricPrompt(fragment, fragment.executor, new PinActionCallback(fragment, checkBox, 1));
        biometricPrompt.authenticate(pi);
    }
}
