/*
 * Shows the device-transfer choice screen: a title, a bulleted list of requirements built as
 * styled text, and two buttons whose clicks go to TransferStartClickListener, with 0 for the new
 * flow button and 1 for the old flow button. activity is set in onCreateView, before onViewCreated
 * reads its loginViewModel into session.
 */
package com.lorsatix.cybersecure.android.fragments.provisioning;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.BulletSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import api.responses.AuthViewModel;

import dialogs.DialogHelper;

import app.provision.callbacks.TransferStartClickListener;

import com.lorsatix.cybersecure.android.LoginActivity;
import com.lorsatix.cybersecure.android.uat.R;

public class DeviceTransferSelectionFragment extends Fragment {

    public LoginActivity activity;
    public final DialogHelper alertHelper = new DialogHelper();
    public AuthViewModel session;
    public Button oldFlowButton;
    public ProgressBar progressBar;

    public Button newFlowButton;
    public Toolbar toolbar;
    public TextView title, guidelinesText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = (LoginActivity) getActivity();
        return inflater.inflate(R.layout.fragment_device_transfer_selection, container, false);

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        session = activity.loginViewModel;
        title = view.findViewById(R.id.custom_title);
        toolbar = view.findViewById(R.id.toolbar);
        TextView lblSelection = (TextView) view.findViewById(R.id.lbl_selection);

        guidelinesText = view.findViewById(R.id.txt_guidelines);

        newFlowButton = view.findViewById(R.id.btn_new_flow);
        oldFlowButton = view.findViewById(R.id.btn_old_flow);

        progressBar = view.findViewById(R.id.pb_loading);

        // The screen's toolbar becomes the action bar with its title hidden, so the custom_title
        // view shows the title.
        AppCompatActivity appCompatActivity = (AppCompatActivity) getActivity();
        if (appCompatActivity != null) {
            appCompatActivity.setSupportActionBar(toolbar);
            if(appCompatActivity.getSupportActionBar() != null)
                appCompatActivity.getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        title.setText(R.string.device_flow_selection);

        String[] bullets = {
                "Cybersecure app in old device should be active",
                "Both devices on the latest Cybersecure app version with Bluetooth turned on"
        };

        SpannableStringBuilder sb = new SpannableStringBuilder();

        // The header lines are appended without spans, so only the requirement lines get bullets.
        sb.append("Cybersecure app can only be on one device at a time:\n");

        sb.append("To continue, make sure you have:\n\n");

        for (String bullet : bullets) {
            // The start is taken before appending, so the span covers the bullet text and its
            // trailing newline, from the end of the previous line to the end of this one.
            int start = sb.length();

            sb.append(bullet).append("\n");

            // BulletSpan(20) draws a bullet with a 20 pixel gap before the text;
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended later out of this span, so the next
            // bullet gets its own.
            sb.setSpan(
                    new BulletSpan(20),
                    start,
                    sb.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
        }

        guidelinesText.setText(sb);

        newFlowButton.setOnClickListener(new TransferStartClickListener(this,0));
        oldFlowButton.setOnClickListener(new TransferStartClickListener(this,1));

    }
}
