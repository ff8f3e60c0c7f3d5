/*
 * Maps an integer action code, fixed at construction, to one step on a provisioning fragment, so
 * one Runnable type can serve as several deferred callbacks, such as the close action of an alert
 * dialog.
 */
package app.provision.callbacks;

import android.content.Intent;
import android.net.Uri;

import com.lorsatix.cybersecure.android.fragments.provisioning.ProvisionTokenFragment;

public final class ProvisionActionRunnable implements Runnable {
    public final int action;
    public final ProvisionTokenFragment fragment;

    public ProvisionActionRunnable(ProvisionTokenFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        // Codes 1, 3 and 4 share one result, and 5 and 6 share another; any value outside 0 to 6,
        // negatives included, reaches the settings branch.
        switch (action) {
            case 0:
                fragment.setupPki();
                return;
            case 1:
                fragment.onProvisioningSuccess();
                return;
            case 2:
                Intent viewIntent = new Intent("android.intent.action.VIEW");
                viewIntent.setData(Uri.parse("https://token-uat.example/hms"));
                // Starting the intent before finish launches it while the activity is still live;
                // the fragment must be attached, or getActivity returns null.
                fragment.startActivity(viewIntent);
                fragment.getActivity().finish();
                return;
            case 3:
                fragment.onProvisioningSuccess();
                return;
            case 4:
                fragment.onProvisioningSuccess();
                return;
            case 5:
                fragment.getActivity().finish();
                return;
            case 6:
                fragment.getActivity().finish();
                return;
            default:
                Intent settingsIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                settingsIntent.addCategory("android.intent.category.DEFAULT");
                settingsIntent.setData(Uri.parse("package:com.huawei.hwid"));
                fragment.startActivity(settingsIntent);
                fragment.getActivity().finish();
                return;
        }
    }
}
