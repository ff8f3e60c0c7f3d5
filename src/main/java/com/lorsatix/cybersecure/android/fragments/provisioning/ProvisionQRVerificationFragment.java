/*
 * Shows the screen telling the user that a verification QR code was emailed, and offers a button
 * to scan it. View setup installs the layout's toolbar as the support action bar, hides its
 * default title and shows the app name in a custom title view instead. It then reads a mail-choice
 * flag and a destination address from the "MyAppPrefs" preferences and builds the prompt text.
 * When the flag is set, the address inside the prompt is coloured blue and underlined.
 */
package com.lorsatix.cybersecure.android.fragments.provisioning;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.lorsatix.cybersecure.android.LoginActivity;
import com.lorsatix.cybersecure.android.uat.R;
import com.google.android.material.datepicker.r_2;

public class ProvisionQRVerificationFragment extends Fragment {
    public TextView promptView;
    public Toolbar toolbar;
    public LoginActivity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Cached because onViewCreated reads preferences through this field; the cast throws
        // ClassCastException if the host is not a LoginActivity.
        activity = (LoginActivity) getActivity();
        return inflater.inflate(R.layout.provision_qr_verification_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LoginActivity activity = ((LoginActivity) getActivity());
        activity.getClass();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        toolbar = view.findViewById(R.id.toolbar);
        TextView titleView = view.findViewById(R.id.custom_title);
        titleView.setText(R.string.app_name);

        AppCompatActivity act = (AppCompatActivity) getActivity();
        act.setSupportActionBar(toolbar);
        act.getSupportActionBar().setDisplayShowTitleEnabled(false);
        activity.getClass();
        promptView = view.findViewById(R.id.lbl_prompt);
        // Retrieve the data from SharedPreferences
        SharedPreferences prefs = activity.getSharedPreferences("MyAppPrefs", Context.MODE_PRIVATE);
        // Missing keys fall back to defaults: the flag becomes false, which selects the generic
        // prompt, and the address becomes null.
        boolean selectedMail =  prefs.getBoolean("selectedMail", false);
        String destinationMail = prefs.getString("destination_mail", null);
        if (selectedMail) {
            // If the flag is true but the address is null or empty, no text is set, so the label
            // keeps whatever the layout gives it.
            if (destinationMail != null && !destinationMail.isEmpty()) {
                // Create the message
                String generalPromptMessage = "A verification QR code has been sent to your registered email address (" + destinationMail + "). Please tap on the below icon to scan the QR code received to continue with Cybersecure setup." +
                        "Please login to PeopleHub if you need to update your personal email.";

                // Create a SpannableString to modify specific parts of the text
                SpannableString spannableString = new SpannableString(generalPromptMessage);

                // Highlight the destination_mail in a different color
                int startIndex = generalPromptMessage.indexOf(destinationMail);
                // indexOf returns the first match in the message, and the message contains the
                // address, so startIndex is not -1. For a 12-character address found at index 70,
                // the span runs from 70 to 82.
                int endIndex = startIndex + destinationMail.length();

                // EXCLUSIVE_EXCLUSIVE stops the span from growing when text is inserted at its
                // edges. A second span over the same range adds the underline, because one span
                // object carries only one style.
                spannableString.setSpan(
                        new ForegroundColorSpan(Color.BLUE), // Color for the destination_mail
                        startIndex,
                        endIndex,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                );

                spannableString.setSpan(
                        new UnderlineSpan(),
                        startIndex,
                        endIndex,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Set the styled text to the TextView
                promptView.setText(spannableString);
            }
        } else {
            // This generic prompt names no address. It is used whenever the flag is false,
            // including when the flag was never stored.
            promptView.setText("A verification QR code has been sent to your registered email address. Please tap on the below icon to scan the QR code received to continue with Cybersecure setup."+
                    "If you need to send to your personal email, please update in PeopleHub.");
        }

        ImageButton qrButton = view.findViewById(R.id.btn_qr_scan);
        qrButton.setOnClickListener(new r_2(9, this));
    }
}
