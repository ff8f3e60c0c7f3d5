/*
 * Offers two buttons, reinstall and new provisioning, which share one listener class told apart by
 * an index. The fragment also handles permission results for request code 656. A grant leads to
 * asking for phone-state permission and then external-storage permission, one request per round. A
 * denial, or an empty result, opens a permission screen through ActivityHelper.
 */
package com.lorsatix.cybersecure.android.fragments.provisioning;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.lorsatix.cybersecure.android.LoginActivity;
import com.lorsatix.cybersecure.android.uat.R;

import app.provision.callbacks.ProvisionNavigationClickListener;

import lib.version.ActivityHelper;

public class ProvisionReinstallFragment extends Fragment {
    /**
     * Bound to the main looper, so anything posted to it runs on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    public LoginActivity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        try {
            // Any exception from the cast or the inflation is logged and null is returned; with a
            // null view the fragment framework does not call onViewCreated.
            activity = (LoginActivity) getActivity();
            return inflater.inflate(R.layout.provision_reinstall_fragment, container, false);
        } catch (Exception e) {
            Log.e("ProvisionReinstallFragment", "Error in onCreateView", e);
            return null; // Return null to indicate failure
        }


    }
    @Override
	public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(null);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Button reinstallButton = view.findViewById(R.id.btn_reinstall);
        Button newProvisionButton = view.findViewById(R.id.btn_newprovision);

        // Both buttons use the same listener class with this fragment: 0 for the reinstall button,
        // 1 for the new-provision button.
        reinstallButton.setOnClickListener(new ProvisionNavigationClickListener(this, 0));
        newProvisionButton.setOnClickListener(new ProvisionNavigationClickListener(this, 1));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LoginActivity activity = ((LoginActivity) getActivity());
        activity.getClass();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for any other request code are ignored here.
        if (requestCode != 656) return;
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Each request reuses code 656, so every grant comes back to this method to check the
            // next missing permission. Once both permissions are held, nothing more is requested.
            if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.READ_PHONE_STATE}, 656);
            } else if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 656);
            }
        } else {
            // An empty results array, which the platform delivers when a request is interrupted,
            // also ends up here.
            new ActivityHelper(19, false).showPermissionScreen(activity);
        }
    }
}
