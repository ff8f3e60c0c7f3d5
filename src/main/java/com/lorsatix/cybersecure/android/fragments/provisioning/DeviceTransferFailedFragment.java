/*
 * Shows why moving the app from a previous device failed and offers two ways on. onCreate reads an
 * optional reason from the "arg_reason" argument. onViewCreated writes that reason into a label
 * and into the start of a bulleted list of three possible causes built with
 * SpannableStringBuilder. The two buttons each get a TransferFailedClickListener with this
 * fragment and the int 0 or 1, so what each button does is decided in that listener. onCreateView
 * casts the host to LoginActivity, so this fragment expects to be hosted by that activity.
 */
package com.lorsatix.cybersecure.android.fragments.provisioning;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BulletSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.lorsatix.cybersecure.android.LoginActivity;
import com.lorsatix.cybersecure.android.uat.R;

import app.provision.callbacks.TransferFailedClickListener;

public class DeviceTransferFailedFragment extends Fragment {

    /**
     * Null when the fragment has no arguments or no "arg_reason" key; in that case it is shown as
     * an empty string.
     */
    public String previousReason;
    public TextView failReason, reasonsList;
    public Button otherMethodButton;
    public Button cancelButton;
    public LoginActivity loginActivity;

    public DeviceTransferFailedFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Attempt to get previous fail reason
        if (getArguments() != null) {
            previousReason = getArguments().getString("arg_reason");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The cast throws ClassCastException if the host is not a LoginActivity; a null activity
        // passes the cast and stays null.
        loginActivity = (LoginActivity) getActivity();

        return inflater.inflate(R.layout.fragment_device_transfer_failed, container, false);
    }

    public Toolbar toolbar;

    public TextView customTitle;
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        this.customTitle = view.findViewById(R.id.custom_title);
        this.toolbar = view.findViewById(R.id.toolbar);
        failReason = view.findViewById(R.id.lbl_fail_reason);
        reasonsList = view.findViewById(R.id.txt_reasons_list);
        otherMethodButton = view.findViewById(R.id.btn_other_method);
        cancelButton = view.findViewById(R.id.btn_cancel);

        AppCompatActivity mainActivity = (AppCompatActivity)getActivity();
        // The activity and its action bar are null-checked here, so the labels below are still
        // filled when either is missing.
        if (mainActivity != null) {
            mainActivity.setSupportActionBar(this.toolbar);
            if (mainActivity.getSupportActionBar() != null) {
                mainActivity.getSupportActionBar().setDisplayShowTitleEnabled(false);
            }
        }
        this.customTitle.setText(R.string.device_flow_failed);
        // Set reason as previous or blank
        failReason.setText(
                "Failed to set up Cybersecure app with your previous device: " + (previousReason != null ? previousReason : "")
        );

        // The same prefix and reason are repeated at the top of reasonsList, so the reason appears
        // in both text views.
        String prefix = "Failed to set up Cybersecure app with your previous device: ";

        String reason = previousReason != null ? previousReason : "";

        // The trailing newline puts the heading on its own line; for example, a reason "Timeout"
        // gives the prefix followed by "Timeout\n".
        String intro = prefix + reason + "\n";

        String[] items = {
                "Bluetooth connection error",
                "Rejected from the previous device",
                "Expired due to transfer session timed out"
        };

        SpannableStringBuilder sb = new SpannableStringBuilder();

        // Prefix text
        sb.append(intro);

        // Heading
        sb.append("Unable to set up due to either:");
        // The blank line separates the heading from the first bullet.
        sb.append("\n\n");

        // Bullets
        for (String item : items) {
            // start is taken before appending, so the span covers exactly this item and its
            // newline; for example, with 100 characters already in sb, "Bluetooth connection
            // error" (26 characters) is spanned from 100 to 127.
            int start = sb.length();
            sb.append(item).append("\n");

            // BulletSpan(20) sets a 20-pixel gap between bullet and text; SPAN_EXCLUSIVE_EXCLUSIVE
            // keeps text inserted later at either edge outside the span.
            sb.setSpan(
                    new BulletSpan(20),
                    start,
                    sb.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            );
        }

        reasonsList.setText(sb);

        // -----------------------------
        // Button actions
        // -----------------------------
        otherMethodButton.setOnClickListener(new TransferFailedClickListener(this, 0));

        cancelButton.setOnClickListener(new TransferFailedClickListener(this, 1));
    }
}
