/*
 * Shows the success screen after a device transfer: it installs its own toolbar as the action bar,
 * sets the title and a fixed success message, and hands continue clicks to an r_2 listener built
 * with 5 and this fragment.
 */
package com.lorsatix.cybersecure.android.fragments.provisioning;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.lorsatix.cybersecure.android.LoginActivity;
import com.lorsatix.cybersecure.android.uat.R;
import com.google.android.material.datepicker.r_2;

public class DeviceTransferSuccessFragment extends Fragment {

    public TextView title, message;
    public Button continueButton;
    public Toolbar toolbar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast throws ClassCastException if the host is not a LoginActivity; the result itself
        // is not kept.
        LoginActivity activity = (LoginActivity) getActivity();
        return inflater.inflate(R.layout.fragment_device_transfer_success, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        title = (TextView) view.findViewById(R.id.custom_title);
        toolbar = view.findViewById(R.id.toolbar);

        message = view.findViewById(R.id.lbl_success_message);
        continueButton = view.findViewById(R.id.btn_continue);

        // The action bar's own title is hidden so only the custom_title text shows; the null check
        // skips this when the fragment is detached.
        AppCompatActivity appCompatActivity = (AppCompatActivity) getActivity();
        if (appCompatActivity != null) {
            appCompatActivity.setSupportActionBar(toolbar);
            if(appCompatActivity.getSupportActionBar() != null)
                appCompatActivity.getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        title.setText(R.string.device_flow_success);

        message.setText("Your Cybersecure app has been successfully setup in your new device and you can uninstall it from your old device.");

        continueButton.setOnClickListener(new r_2(5, this));

    }
}
