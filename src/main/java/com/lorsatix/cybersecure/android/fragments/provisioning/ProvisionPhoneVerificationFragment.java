/*
 * Second provisioning screen: reads the phone digits and lets the verify button or the keyboard
 * action start the check. onCreateView caches the hosting LoginActivity. Both onViewCreated and
 * onActivityCreated read its loginViewModel into loginData, so the credentials stored by the
 * previous screen are visible here. setVerifyingState switches the button and the progress bar
 * together, so only one of them is active at a time.
 */
package com.lorsatix.cybersecure.android.fragments.provisioning;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.lorsatix.cybersecure.android.LoginActivity;
import com.lorsatix.cybersecure.android.uat.R;
import com.google.android.material.datepicker.r_2;

import api.responses.AuthViewModel;

import app.provision.callbacks.ImeDoneActionListener;
import app.provision.callbacks.KeyboardShowRunnable;

import dialogs.DialogHelper;

/**
 * Fragment for phone verification.
 */
public class ProvisionPhoneVerificationFragment extends Fragment {
    public AuthViewModel loginData;
    public LoginActivity loginActivity;

    public final DialogHelper dialogHelper = new DialogHelper();
    public Toolbar toolbar;

    public TextView titleTextView;

    public ProvisionPhoneVerificationFragment() {
        new Handler(Looper.getMainLooper());
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {

        // Custom title
        titleTextView = (TextView) view.findViewById(R.id.custom_title);

        // Toolbar
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);

        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
        titleTextView.setText(R.string.app_name);

        // loginActivity was set in onCreateView, which runs before this method, so it is non-null
        // here. Reading the view model here makes loginData available as soon as the view exists.
        loginData = loginActivity.loginViewModel;

        final EditText verifyEditText = (EditText) view.findViewById(R.id.in_phone_digits);
        // The 50 ms delay runs the runnable after the view pass that is in progress, not inside
        // onViewCreated.
        verifyEditText.postDelayed(new KeyboardShowRunnable(view, verifyEditText, 1), 50);

        final Button verifyButton = (Button) view.findViewById(R.id.btn_verify);
        verifyButton.setOnClickListener(new r_2(7, this));

        // The editor-action listener gets both the fragment and the verify button, with its own
        // index.
        verifyEditText.setOnEditorActionListener(new ImeDoneActionListener(this, verifyButton, 1));
    }

    /**
     * Passing true enables the button and hides the bar; passing false disables the button and
     * shows the bar. Views are found through getActivity(), so the fragment must be attached.
     */
    public final void setVerifyingState(boolean shouldBeEnabled) {

        final Button verifyButton = (Button) getActivity().findViewById(R.id.btn_verify);
        final ProgressBar progressBar = (ProgressBar) getActivity().findViewById(R.id.pb_processing);

        // Button and progress bar will toggle button and indeterminate bar
        verifyButton.setEnabled(shouldBeEnabled);

        // INVISIBLE rather than GONE keeps the bar's space, so the layout does not shift when the
        // bar appears.
        progressBar.setVisibility(shouldBeEnabled ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final LoginActivity loginActivity = (LoginActivity) getActivity();
        loginData = loginActivity.loginViewModel;
    }

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle savedInstanceState) {
        loginActivity = (LoginActivity) getActivity();
        return layoutInflater.inflate(R.layout.provision_phone_verification_fragment, viewGroup, false);
    }
}
