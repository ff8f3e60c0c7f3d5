/*
 * Shows the reset-password form. After the layout is inflated, onViewCreated sets the toolbar
 * title and back navigation. It then gives the submit button an r_2 listener built with 12 and
 * this fragment, and hands that same button to the re-enter field's editor-action listener.
 * setSubmitEnabled lets other code switch the submit button on or off after the view exists.
 */
package com.lorsatix.cybersecure.android.fragments.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.lorsatix.cybersecure.android.MainActivity;
import com.lorsatix.cybersecure.android.prefs.GeneralPreferences;
import com.lorsatix.cybersecure.android.uat.R;
import com.google.android.material.datepicker.r_2;

import app.provision.callbacks.EnterKeyClickListener;

import dialogs.DialogHelper;

public class ResetPasswordFragment extends Fragment {
    public MainActivity mainActivity;

    // Toolbar variables
    public TextView customTitle;
    public Toolbar toolbar;

    public final DialogHelper uiHelper = new DialogHelper();

    /**
     * Finds the button through the activity, so it needs the fragment attached and the form's
     * layout in place. A null activity or a missing view ends in a NullPointerException.
     */
    public final void setSubmitEnabled(boolean enabled) {
        View btn_submit = getActivity().findViewById(R.id.btn_submit);
        btn_submit.setEnabled(enabled);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainActivity = (MainActivity) getActivity();
        return inflater.inflate(R.layout.reset_password_fragment, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Toolbar
        customTitle = view.findViewById(R.id.custom_title);
        toolbar = view.findViewById(R.id.toolbar);

        GeneralPreferences.setupToolbar(toolbar, customTitle, mainActivity, R.string.reset_password_uat);
        GeneralPreferences.setupNavigationBack(toolbar, getActivity());

        Button submit = view.findViewById(R.id.btn_submit);
        submit.setOnClickListener(new r_2(12, this));

        EditText reenter = view.findViewById(R.id.in_password_reenter);

        // The re-enter field is the last input, and its editor-action listener is given the submit
        // button itself along with 1.
        reenter.setOnEditorActionListener(new EnterKeyClickListener(submit, 1));
    }
}
