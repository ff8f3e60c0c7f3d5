/*
 * Click listener for the settings screen that opens the entry chosen by type at construction.
 * Types 0 to 6 replace the SettingsFragment's content with About, Change PIN, Unlock Account,
 * Reset Password, Switch Push Provider, Download QR or the device-transfer QR scanner. Each click
 * builds a new instance. Any other type opens the FAQ web page through an ACTION_VIEW intent.
 */
package app.settings.handlers;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.lorsatix.cybersecure.android.fragments.settings.AboutFragment;
import com.lorsatix.cybersecure.android.fragments.settings.ChangePinFragment;
import com.lorsatix.cybersecure.android.fragments.settings.DeviceTransferQRScannerFragment;
import com.lorsatix.cybersecure.android.fragments.settings.DownloadQRFragment;
import com.lorsatix.cybersecure.android.fragments.settings.ResetPasswordFragment;
import com.lorsatix.cybersecure.android.fragments.settings.SettingsFragment;
import com.lorsatix.cybersecure.android.fragments.settings.SwitchPushProviderFragment;
import com.lorsatix.cybersecure.android.fragments.settings.UnlockAccountFragment;

public final class SettingsNavigationClickListener implements View.OnClickListener {
    public final SettingsFragment fragment;
    /**
     * Fixed per listener. Out-of-range values, negatives included, go to the web-page branch.
     */
    public final int type;

    public SettingsNavigationClickListener(SettingsFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0: {
                SettingsFragment settingsFragment = (SettingsFragment) this.fragment;
                // getClass() throws NullPointerException here if the fragment is null, before any
                // fragment is built.
                settingsFragment.getClass();
                settingsFragment.replaceFragment(new AboutFragment());
                return;
            }
            case 1: {
                SettingsFragment settingsFragment = (SettingsFragment) this.fragment;
                settingsFragment.getClass();
                settingsFragment.replaceFragment(new ChangePinFragment());
                return;
            }
            case 2: {
                SettingsFragment settingsFragment = (SettingsFragment) this.fragment;
                settingsFragment.getClass();
                settingsFragment.replaceFragment(new UnlockAccountFragment());
                return;
            }
            case 3: {
                SettingsFragment settingsFragment = (SettingsFragment) this.fragment;
                settingsFragment.getClass();
                settingsFragment.replaceFragment(new ResetPasswordFragment());
                return;
            }
            case 4: {
                SettingsFragment settingsFragment = (SettingsFragment) this.fragment;
                settingsFragment.getClass();
                settingsFragment.replaceFragment(new SwitchPushProviderFragment());
                return;
            }
            case 5: {
                SettingsFragment settingsFragment = (SettingsFragment) this.fragment;
                settingsFragment.getClass();
                settingsFragment.replaceFragment(new DownloadQRFragment());
                return;
            }
            case 6: {
                SettingsFragment settingsFragment = (SettingsFragment) this.fragment;
                settingsFragment.getClass();
                // Only this destination is wrapped. An exception while building or showing the
                // scanner fragment becomes a long toast with its message instead of escaping the
                // click.
                try {
                    settingsFragment.replaceFragment(new DeviceTransferQRScannerFragment());
                    return;
                } catch (Exception e) {
                    Toast.makeText(settingsFragment.mainActivity, "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                    return;
                }
            }
            default: {
                // getActivity() is null once the fragment is detached.
                Fragment b02 = this.fragment;
                b02.getClass();
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse("https://app-uat.example/mobile/faq.html"));
                // startActivity is called on the activity, not the fragment. If no app can handle
                // the intent it throws ActivityNotFoundException, which is not caught here.
                b02.getActivity().startActivity(intent);
                return;
            }
        }
    }
}
