/*
 * Sets up the change-PIN screen: a toolbar, a biometric checkbox, and three PIN fields (current,
 * new, re-entered) whose text watchers are chained so that each field's edits reach the next one.
 * The checkbox starts from the stored "biometrics" flag and can only be toggled when the device
 * can authenticate. Submission is handed to a SubmitClickListener that gets all three fields and
 * the checkbox, and helpers enable or disable the submit button through setSubmitEnabled.
 */
package com.lorsatix.cybersecure.android.fragments.settings;

import di.PinValidator;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import handlers.BiometricToggleListener;
import handlers.PinMatchWatcher;
import handlers.ReenterWatcher;
import handlers.SubmitClickListener;

import com.lorsatix.cybersecure.android.MainActivity;
import com.lorsatix.cybersecure.android.prefs.GeneralPreferences;
import com.lorsatix.cybersecure.android.uat.R;

import java.util.concurrent.Executor;

import dialogs.DialogHelper;

import vtap.VTapManager;

import app.security.TaggedWrapper;

public class ChangePinFragment extends Fragment {

    public final DialogHelper dialogHelper = new DialogHelper();
    public MainActivity activity;

    public Executor executor;
    public PinValidator pinValidator;

    public Toolbar toolbar;
    public TextView titleText;

    public boolean biometricVerified;
    public boolean biometricsEnabled;

    public static VTapManager mVTapManager;

    /**
     * The button is found through the activity's view tree, so this works only while the activity
     * exists and this fragment's layout is attached; otherwise the lookup or setEnabled fails with
     * a null reference.
     */
    public final void setSubmitEnabled(boolean enabled) {
        Button submitButton = getActivity().findViewById(R.id.btn_submit);
        submitButton.setEnabled(enabled);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept for setupToolbar and canAuthenticate, both called later in onViewCreated.
        activity = (MainActivity) getActivity();
        return inflater.inflate(R.layout.change_pin_fragment, container, false);
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        titleText = view.findViewById(R.id.custom_title);
        toolbar = view.findViewById(R.id.toolbar);
        GeneralPreferences.setupToolbar(toolbar, titleText, activity, R.string.change_app_pin_uat);

        GeneralPreferences.setupNavigationBack(toolbar, getActivity());

        TaggedWrapper taggedWrapper = TaggedWrapper.getFallbackInstance(getContext());

        boolean bioAuth = taggedWrapper.canAuthenticate(this.activity);

        // Both flags start equal to the stored value, false when the key was never written; the
        // listeners can then change them separately.
        biometricVerified = biometricsEnabled = ((SharedPreferences) TaggedWrapper.getFallbackInstance(getContext()).payload).getBoolean("biometrics", false);

        CheckBox checkBox = view.findViewById(R.id.in_enable_fingerprint);

        // When the device cannot authenticate, the box is disabled, no listener is attached, and
        // its checked state stays as the layout defines it.
        if (bioAuth) {

            if (biometricsEnabled) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }
            // Attached after setChecked so that setting the initial state does not fire the toggle
            // handler.
            checkBox.setOnCheckedChangeListener(new BiometricToggleListener(ChangePinFragment.this, checkBox));

        } else {
            checkBox.setEnabled(false);
        }

        EditText currentPinInput = view.findViewById(R.id.in_pin);
        EditText newPinInput = view.findViewById(R.id.in_pin_new);
        EditText newPinInputReenter = view.findViewById(R.id.in_pin_reenter);

        // Each watcher is given the field that follows, with index 0 or 1; the last field's
        // watcher gets the fragment instead, so it can reach setSubmitEnabled.
        currentPinInput.addTextChangedListener(new PinMatchWatcher(newPinInput, 0));
        newPinInput.addTextChangedListener(new PinMatchWatcher(newPinInputReenter, 1));
        newPinInputReenter.addTextChangedListener(new ReenterWatcher(ChangePinFragment.this, newPinInputReenter));

        Button submitButton = view.findViewById(R.id.btn_submit);
        // The listener keeps the field references and reads their contents when the button is
        // clicked, not now.
        SubmitClickListener listener = new SubmitClickListener(ChangePinFragment.this, currentPinInput, newPinInput, newPinInputReenter, checkBox);
        submitButton.setOnClickListener(listener);

    }
}
