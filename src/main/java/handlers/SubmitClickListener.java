package handlers;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.caldefen.android.vtap.VTapFactory;
import com.caldefen.android.vtap.VTapInterface;
import com.caldefen.android.vtap.utility.ResultCode;
import com.lorsatix.cybersecure.android.fragments.settings.ChangePinFragment;
import com.lorsatix.cybersecure.android.uat.R;

import app.security.TaggedWrapper;

import di.PinValidator;

import vtap.VTapManager;

/**
 * Submit of the change-PIN screen: checks the form (PinValidator), then the current PIN against
 * the token, changes the OTP token PIN (and the PKI token PIN when there is one), keeps the new
 * PIN and the biometrics choice in the stored preferences, and reports the outcome.
 */
public final class SubmitClickListener implements View.OnClickListener {
    public final ChangePinFragment fragment;
    public final EditText currentPinInput;
    public final EditText newPinInput;
    public final EditText reenterPinInput;
    public final CheckBox biometricsBox;

    public SubmitClickListener(ChangePinFragment fragment, EditText currentPinInput, EditText newPinInput,
                               EditText reenterPinInput, CheckBox biometricsBox) {
        this.fragment = fragment;
        this.currentPinInput = currentPinInput;
        this.newPinInput = newPinInput;
        this.reenterPinInput = reenterPinInput;
        this.biometricsBox = biometricsBox;
    }

    @Override
    public final void onClick(View view) {
        String currentPin = currentPinInput.getText().toString();
        String newPin = newPinInput.getText().toString();
        String reenteredPin = reenterPinInput.getText().toString();

        if (fragment.pinValidator == null) {
            fragment.pinValidator = new PinValidator();
        }
        int problem = fragment.pinValidator.validate(currentPin, newPin, reenteredPin);
        if (problem != 0) {
            showResult(R.string.error, problem);
            return;
        }

        fragment.setSubmitEnabled(false);
        fragment.activity.setMenuItemsEnabled(false);

        VTapManager vTapManager = VTapManager.getInstance(fragment.getContext());
        if (!vTapManager.checkPin(currentPin)) {
            currentPinInput.setText("");
            showResult(R.string.error, R.string.current_pin_incorrect);
            return;
        }

        VTapInterface vtap = VTapFactory.getInstance(fragment.getContext());
        int result = vtap.changeTokenPIN(currentPin, newPin, vtap.getTokenSerial());
        String pkiSerial = vtap.getPKITokenSerial();
        if (result == ResultCode.VTAP_CHANGE_PIN_SUCCESS && pkiSerial != null && !pkiSerial.isEmpty()) {
            result = vtap.changeTokenPIN(currentPin, newPin, pkiSerial);
            if (result != ResultCode.VTAP_CHANGE_PIN_SUCCESS) {
                vtap.changeTokenPIN(newPin, currentPin, vtap.getTokenSerial());
            }
        }
        if (result != ResultCode.VTAP_CHANGE_PIN_SUCCESS) {
            showResult(R.string.error, R.string.alert_change_pin_failed);
            return;
        }

        TaggedWrapper wrapper = TaggedWrapper.getFallbackInstance(fragment.getContext().getApplicationContext());
        SharedPreferences.Editor editor = ((SharedPreferences) wrapper.payload).edit();
        editor.putString("pin", newPin);
        editor.apply();
        wrapper.saveBiometricsEnabled(fragment.biometricVerified);

        currentPinInput.setText("");
        newPinInput.setText("");
        reenterPinInput.setText("");
        showResult(R.string.success, R.string.alert_change_pin_success);
    }

    /** Shows the outcome; closing the alert gives the form and the navigation back. */
    public final void showResult(int titleId, int messageId) {
        fragment.dialogHelper.showAlert(
                fragment.activity,
                fragment.getString(titleId),
                fragment.getString(messageId),
                false,
                new PinFormRestoreRunnable(fragment));
    }

    /** Gives the change-PIN form and the navigation back after an alert. */
    public static final class PinFormRestoreRunnable implements Runnable {
        public final ChangePinFragment fragment;

        public PinFormRestoreRunnable(ChangePinFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void run() {
            fragment.activity.setMenuItemsEnabled(true);
            fragment.setSubmitEnabled(true);
        }
    }
}
