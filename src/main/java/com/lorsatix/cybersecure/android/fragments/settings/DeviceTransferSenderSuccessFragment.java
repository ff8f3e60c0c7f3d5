/*
 * Shows the sender's result screen after a device transfer. onCreate reads the "action" argument,
 * and onViewCreated uses it to choose between a success text and a rejected text for the title and
 * status views. The toolbar from the layout becomes the activity's support action bar with its
 * built-in title hidden, so the custom title view carries the heading. The OK button gets an r_2
 * listener built with 11 and this fragment.
 */
package com.lorsatix.cybersecure.android.fragments.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.lorsatix.cybersecure.android.MainActivity;
import com.lorsatix.cybersecure.android.uat.R;
import com.google.android.material.datepicker.r_2;

public class DeviceTransferSenderSuccessFragment extends Fragment {
    public MainActivity mainActivity;
    public String action;
    public TextView customTitle,statusMessage;
    public Toolbar toolbar;
    public Button okButton;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional. Without them, action stays null, and the view later falls into
        // the rejected branch.
        if (getArguments() != null) {
            action = getArguments().getString("action");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainActivity = (MainActivity) getActivity();
        return inflater.inflate(R.layout.fragment_device_transfer_sender_success, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {

        customTitle = view.findViewById(R.id.custom_title);
        toolbar = view.findViewById(R.id.toolbar);
        statusMessage = view.findViewById(R.id.lbl_status_message);
        okButton = view.findViewById(R.id.btn_ok);

        AppCompatActivity appCompatActivity = (AppCompatActivity) getActivity();
        // getActivity returns null once the fragment is detached, so the action bar setup is
        // skipped in that case.
        if (appCompatActivity != null) {
            appCompatActivity.setSupportActionBar(toolbar);
            if (appCompatActivity.getSupportActionBar() != null) {
                appCompatActivity.getSupportActionBar().setDisplayShowTitleEnabled(false);
            }
        }

        // The comparison ignores case, so "approved" also counts as success. Any other value,
        // including null, shows the rejected text.
        if("APPROVED".equalsIgnoreCase(action)) {
            customTitle.setText("Success");
            statusMessage.setText("You have been logged out from this device because you have successfully setup Cybersecure app in new device.");
        } else {
            customTitle.setText("Rejected");
            statusMessage.setText("You have rejected to setup Cybersecure app in new device.");
        }

        okButton.setOnClickListener(new r_2(11, this));

    }

}
