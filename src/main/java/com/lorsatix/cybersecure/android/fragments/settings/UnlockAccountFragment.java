/*
 * Shows the unlock-account screen. onCreateView inflates its layout and keeps the host
 * MainActivity. onViewCreated sets the toolbar title and back navigation through
 * GeneralPreferences, then gives the confirm button a c_2 listener built with 9 and this fragment.
 * alertHelper is a DialogHelper created with each fragment instance.
 */
package com.lorsatix.cybersecure.android.fragments.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.c_2;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.lorsatix.cybersecure.android.MainActivity;
import com.lorsatix.cybersecure.android.prefs.GeneralPreferences;
import com.lorsatix.cybersecure.android.uat.R;

import dialogs.DialogHelper;

public class UnlockAccountFragment extends Fragment {
    public MainActivity mainActivity;

    public final DialogHelper alertHelper = new DialogHelper();

    public TextView customTitle;
    public Toolbar toolbar;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainActivity = (MainActivity) getActivity();
        return inflater.inflate(R.layout.unlock_account_fragment, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Toolbar
        customTitle = view.findViewById(R.id.custom_title);
        toolbar = view.findViewById(R.id.toolbar);

        GeneralPreferences.setupToolbar(toolbar, customTitle, mainActivity, R.string.unlock_1bank_account_uat);
        GeneralPreferences.setupNavigationBack(toolbar, getActivity());

        // The confirm button is looked up in the fragment's own view, so it is available as soon
        // as the layout is inflated.
        Button confirm = view.findViewById(R.id.btn_confirm);
        confirm.setOnClickListener(new c_2(9, this));
    }
}
