/*
 * Sets up the app PIN, which is entered twice, and the biometrics choice. onViewCreated wires the
 * toolbar, text watchers on both PIN fields, the biometrics checkbox and a register listener that
 * receives this fragment and the checkbox. validatePin checks length and then equality, and alerts
 * on the first check that fails. savePinAndContinue disables the register button, stores the PIN
 * and the checkbox state through the TaggedWrapper fallback instance, and shows
 * ProvisionTokenFragment. Both static methods find views through loginActivity, so they need
 * onCreateView to have run.
 */
package com.lorsatix.cybersecure.android.fragments.provisioning;


import android.content.SharedPreferences;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.biometric.BiometricPrompt;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.lorsatix.cybersecure.android.LoginActivity;
import com.lorsatix.cybersecure.android.uat.R;

import java.util.concurrent.Executor;

import app.provision.callbacks.KeyboardShowRunnable;
import app.provision.callbacks.PinTextWatcher;

import app.security.TaggedWrapper;

import dialogs.DialogHelper;

import handlers.PinRegisterClickListener;

import vtap.VTapManager;

public class ProvisionPinFragment extends Fragment {
    public LoginActivity loginActivity;
    public Executor executor;
    public BiometricPrompt pinCallback;
    public final DialogHelper dialogHelper = new DialogHelper();
    public Toolbar toolbar;
    public static VTapManager pinStore;
    public TextView titleTextView;

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {

        final EditText pinEditText = (EditText) view.findViewById(R.id.in_pin);

        // Custom title
        titleTextView = (TextView) view.findViewById(R.id.custom_title);

        // Toolbar
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);

        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
        titleTextView.setText(R.string.app_name);

        pinEditText.postDelayed(new KeyboardShowRunnable(view, pinEditText, 2), 50);

        // The first watcher receives the root view and the second receives the fragment, each with
        // its own index.
        pinEditText.addTextChangedListener(new PinTextWatcher(0, view));

        // Re-enter pin
        final EditText pinEditText2 = (EditText) view.findViewById(R.id.in_pin_reenter);

        pinEditText2.addTextChangedListener(new PinTextWatcher(1, this));

        // Fingerprint/Face
        final CheckBox biometricsCheckBox = (CheckBox) view.findViewById(R.id.in_enable_fingerprint);
        TaggedWrapper wrapper = TaggedWrapper.getFallbackInstance(getContext());

        // The box starts checked only when authentication is possible. Otherwise it is unchecked
        // and disabled, so the saved biometrics flag can only be false.
        if (wrapper.canAuthenticate(loginActivity)) {
            biometricsCheckBox.setChecked(true);
        } else {
            biometricsCheckBox.setChecked(false);
            biometricsCheckBox.setEnabled(false);
        }

        // Register pin and app
        final Button btnRegisterPinApp = (Button) view.findViewById(R.id.btn_register_pin_app);

        btnRegisterPinApp.setOnClickListener(new PinRegisterClickListener(this, 1, biometricsCheckBox));
    }

    /**
     * Uses loginActivity rather than getActivity(), so it works once onCreateView has cached the
     * host.
     */
    public final void setRegisterEnabled(boolean shouldBeEnabled) {

        final Button registerPinAppButton = (Button) loginActivity.findViewById(R.id.btn_register_pin_app);
        registerPinAppButton.setEnabled(shouldBeEnabled);
    }

    public static void savePinAndContinue(ProvisionPinFragment fragment) {
        // The register button is disabled first so it can take no further taps while saving. It is
        // not re-enabled here because the screen is replaced at the end.
        fragment.setRegisterEnabled(false);

        final Activity activity = fragment.loginActivity;
        final EditText pinEditText = (EditText) activity.findViewById(R.id.in_pin);
        final View v = fragment.getView();
        final CheckBox biometricCheckbox = (CheckBox) v.findViewById(R.id.in_enable_fingerprint);
        TaggedWrapper wrapper = TaggedWrapper.getFallbackInstance(fragment.getContext().getApplicationContext());

        String tempPin = pinEditText.getText().toString();
        // payload is cast to SharedPreferences. apply() updates the in-memory values at once and
        // writes to disk in the background.
        SharedPreferences.Editor editor = ((SharedPreferences) wrapper.payload).edit();
        editor.putString("pin", tempPin);
        editor.apply();

        // Records the checkbox state, which is false whenever biometrics were unavailable in
        // onViewCreated.
        wrapper.saveBiometricsEnabled(biometricCheckbox.isChecked());

        fragment.loginActivity.showFragment(new ProvisionTokenFragment());
    }

    /**
     * Checks run in order and return at the first failure. For example, "12345" fails on the first
     * length check; "123456" with "123457" passes both length checks and fails the match; "123456"
     * twice returns true. length() counts characters, so what the user can type depends on the
     * field's input type.
     */
    public static Boolean validatePin(ProvisionPinFragment fragment) {
        final EditText pinEditText = (EditText) fragment.loginActivity.findViewById(R.id.in_pin);
        final EditText pinReenterEditText = (EditText) fragment.loginActivity.findViewById(R.id.in_pin_reenter);

        if (pinEditText.getText().length() != 6) {

            fragment.dialogHelper.showAlert(
                    fragment.loginActivity,
                    fragment.getString(R.string.error),
                    fragment.getString(R.string.enter_new_app_pin),
                    false,
                    null);

            return false;
        }

        if (pinReenterEditText.getText().length() != 6) {

            fragment.dialogHelper.showAlert(
                    fragment.loginActivity,
                    fragment.getString(R.string.error),
                    fragment.getString(R.string.re_enter_new_app_pin),
                    false,
                    null);

            return false;
        }

        // Check if pin match.
        if (TextUtils.equals(pinEditText.getText(), pinReenterEditText.getText())) {
            return true;
        }

        fragment.dialogHelper.showAlert(
                fragment.loginActivity,
                fragment.getString(R.string.error),
                fragment.getString(R.string.not_match),
                false,
                null
        );

        return false;
    }

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle savedInstanceState) {
        loginActivity = (LoginActivity) getActivity();
        return layoutInflater.inflate(R.layout.provision_pin_fragment, viewGroup, false);
    }
}
