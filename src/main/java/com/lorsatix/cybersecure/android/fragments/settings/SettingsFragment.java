/*
 * Hosts the settings menu and its BLE helpers. The constructor registers a multiple-permission
 * request whose results go to a MultiCallback built with 19 and this fragment. onCreateView builds
 * two ScanErrorListener instances, with codes 5 and 4, that onDestroyView treats as a BLE scanner
 * and advertiser and stops if still running. onViewCreated gives each menu button a
 * SettingsNavigationClickListener index from 0 to 7, except send-logs, which uses a
 * DispatchClickListener. replaceFragment swaps frag_main's content.
 */
package com.lorsatix.cybersecure.android.fragments.settings;

import android.bluetooth.le.BluetoothLeAdvertiser;
import android.bluetooth.le.BluetoothLeScanner;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lorsatix.cybersecure.android.MainActivity;
import com.lorsatix.cybersecure.android.uat.R;

import app.bluetooth.ScanErrorListener;

import api.responses.DispatchClickListener;

import app.di.MultiCallback;

import app.provision.callbacks.BeaconAdvertiseCallback;

import app.settings.handlers.BleScanCallback;
import app.settings.handlers.SettingsNavigationClickListener;

import dialogs.DialogHelper;

public class SettingsFragment extends Fragment {
    public MainActivity mainActivity;

    public final DialogHelper uiHelper = new DialogHelper();

    public TextView customTitle;
    public Toolbar toolbar;

    /**
     * Scanner and advertiser share one type. Which one each is depends only on the code passed at
     * construction and the casts in onDestroyView.
     */
    public ScanErrorListener bleScanner;
    public ScanErrorListener bleAdvertiser;

    /**
     * Registration has to happen before the fragment is created, which is why it sits in the
     * constructor. The returned launcher is not kept.
     */
    public SettingsFragment() {
        registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), new MultiCallback(19, this)::onActivityResult);
    }

    /**
     * Adding the transaction to the back stack means pressing back brings the previous content of
     * frag_main back. getActivity must be non-null here.
     */
    public final void replaceFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.frag_main, fragment);
        // add to back stack with no name, then commit
        fragmentTransaction.addToBackStack(null);
        // commit does not allow state loss. Committing after the activity has saved its state
        // throws.
        fragmentTransaction.commit();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainActivity = (MainActivity) getActivity();
        View view = inflater.inflate(R.layout.settings_fragment, container, false);

        bleScanner = new ScanErrorListener(requireContext(), 5);
        bleAdvertiser = new ScanErrorListener(requireContext(), 4);

        return view;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        if (bleScanner != null) {
            // For the scanner, the flag is cleared before the null check, so it ends up false even
            // when there is no scanner object. The scan is stopped with the callback the helper
            // holds.
            if (bleScanner.running) {
                bleScanner.running = false;
                BluetoothLeScanner s = (BluetoothLeScanner) bleScanner.scanner;
                if (s != null) {
                    s.stopScan((BleScanCallback) bleScanner.callback);
                    bleScanner.log("BLE Scanning auto-stopped.");
                }

            }
        }

        if (bleAdvertiser != null) {
            // Unlike the scanner branch, the advertiser's running flag is cleared only after a
            // non-null advertiser has been stopped.
            if (bleAdvertiser.running) {
                BluetoothLeAdvertiser s = (BluetoothLeAdvertiser) bleAdvertiser.scanner;
                if (s != null) {
                    s.stopAdvertising((BeaconAdvertiseCallback) bleAdvertiser.callback);
                    bleAdvertiser.running = false;
                    bleAdvertiser.log("BLE Advertisement stopped.");
                }
            }
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Toolbar
        customTitle = view.findViewById(R.id.custom_title);
        toolbar = view.findViewById(R.id.toolbar);

        // The cast assumes an attached AppCompatActivity. After setSupportActionBar with a
        // toolbar, the action bar exists. Its own title is hidden so that the custom title view is
        // the only heading.
        AppCompatActivity cm = (AppCompatActivity) getActivity();
        cm.setSupportActionBar(toolbar);
        cm.getSupportActionBar().setDisplayShowTitleEnabled(false);

        customTitle.setText(R.string.settings_uat);

        Button about = view.findViewById(R.id.btn_about);
        about.setOnClickListener(new SettingsNavigationClickListener(this, 0));

        Button sendLogs = view.findViewById(R.id.btn_send_logs);
        sendLogs.setOnClickListener(new DispatchClickListener(this, 5, sendLogs));
        Button pinChange = view.findViewById(R.id.btn_change_pin);
        pinChange.setOnClickListener(new SettingsNavigationClickListener(this, 1));
        Button btn_unlockAccount = view.findViewById(R.id.btn_unlock);
        btn_unlockAccount.setOnClickListener(new SettingsNavigationClickListener(this, 2));
        Button btn_resetPassword = view.findViewById(R.id.btn_reset_password);
        btn_resetPassword.setOnClickListener(new SettingsNavigationClickListener(this, 3));
        Button btn_switchPushProvider = view.findViewById(R.id.btn_switch_push);
        btn_switchPushProvider.setOnClickListener(new SettingsNavigationClickListener(this, 4));
        Button btn_downloadQR = view.findViewById(R.id.btn_QR);
        btn_downloadQR.setOnClickListener(new SettingsNavigationClickListener(this, 5));
        Button btn_scanQR = view.findViewById(R.id.btn_scan_qr);
        btn_scanQR.setOnClickListener(new SettingsNavigationClickListener(this, 6));
        Button btn_faq = view.findViewById(R.id.btn_faq);
        btn_faq.setOnClickListener(new SettingsNavigationClickListener(this, 7));
    }
}
