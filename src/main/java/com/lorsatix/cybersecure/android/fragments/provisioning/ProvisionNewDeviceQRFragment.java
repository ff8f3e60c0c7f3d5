/*
 * Offers two ways to continue provisioning, giving each button a NavigateOnClickListener that
 * holds this fragment and its own index. onCreateView caches the hosting LoginActivity before
 * inflating, and the permission handler passes that cached activity to ActivityHelper. Permission
 * results under request code 656 follow the same chain of checks as the credentials screen.
 */
package com.lorsatix.cybersecure.android.fragments.provisioning;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.lorsatix.cybersecure.android.LoginActivity;
import com.lorsatix.cybersecure.android.uat.R;

import app.provision.callbacks.NavigateOnClickListener;

import lib.version.ActivityHelper;

public class ProvisionNewDeviceQRFragment extends Fragment {
    public LoginActivity loginActivity;
    public final Handler uiThreadHandler = new Handler(Looper.getMainLooper());

    public ProvisionNewDeviceQRFragment() {
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {

        // Both buttons come from the inflated view; a layout without these ids would make the
        // setOnClickListener calls below throw NullPointerException.
        Button proceedExistingBtn = view.findViewById(R.id.btn_reinstall);
        Button proceedNewBtn = view.findViewById(R.id.btn_newprovision);

        // Index 0 goes with the reinstall button and index 1 with the new-provision button; the
        // listener uses the index to choose its action.
        proceedExistingBtn.setOnClickListener(new NavigateOnClickListener(this, 0));
        proceedNewBtn.setOnClickListener(new NavigateOnClickListener(this, 1));
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final LoginActivity loginActivity = (LoginActivity) getActivity();
    }

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle savedInstanceState) {
        try {
            // A host that is not a LoginActivity throws ClassCastException here, and the catch
            // then logs it and returns no view.
            loginActivity = (LoginActivity) getActivity();
            return layoutInflater.inflate(R.layout.provision_newdevice_fragment, viewGroup, false);
        } catch (Exception e) {
            android.util.Log.e("ProvisionNewDeviceQRFragment", "Error in onCreateView", e);
            return null;
        }
    }

    @Override
    public final void onDestroy() {
        // Handler callbacks cleanup
        super.onDestroy();
        uiThreadHandler.removeCallbacks(null);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 656: {
                // A denial or an empty result shows the permission screen. A grant moves on to the
                // next missing permission, which is requested again under 656 so this branch runs
                // again. The chain stops once phone state and storage are both granted.
                if (grantResults.length <= 0
                        || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    new ActivityHelper(19, false).showPermissionScreen(loginActivity);
                } else if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_PHONE_STATE}, 656);
                } else if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 656);
                }
            }
        }
    }


}
