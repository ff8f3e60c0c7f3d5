/*
 * Lets the user choose which email address receives the provisioning QR code, then sends that
 * request to the backend. View setup installs the toolbar, takes the login view model from the
 * host activity, and finds the radio group and the request button. requestQrCode reads the
 * username and auth id from that view model and adds the SDK troubleshooting id, a deep link built
 * from it and the mail choice. It posts this payload to the QR-code endpoint, with a response
 * handler that receives this fragment.
 */
package com.lorsatix.cybersecure.android.fragments.provisioning;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.lorsatix.cybersecure.android.LoginActivity;
import com.lorsatix.cybersecure.android.uat.R;
import com.google.android.material.datepicker.r_2;
import com.caldefen.android.vtap.VTapInterface;

import api.responses.ApiResponseHandler;
import api.responses.AuthViewModel;

import org.json.JSONObject;

import vtap.VTapManager;

import app.security2.ApiEndpoint;
import app.security2.BackendClient;

public class ProvisionSelectMailFragment extends Fragment {
    public Toolbar toolbar;
    public RadioGroup radioGroup;
    public AuthViewModel authInfo;
    public LoginActivity activity;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Cached because requestQrCode needs the package name from it and onViewCreated reads
        // loginViewModel through it.
        activity = (LoginActivity) getActivity();

        return inflater.inflate(R.layout.provision_selectmail_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LoginActivity loginActivity = ((LoginActivity) getActivity());
        // onViewCreated runs earlier in the lifecycle and already assigns this same view model;
        // this call assigns it again.
        this.authInfo = loginActivity.loginViewModel;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        toolbar = view.findViewById(R.id.toolbar);
        TextView titleView = view.findViewById(R.id.custom_title);
        titleView.setText(R.string.app_name);

        AppCompatActivity act = (AppCompatActivity) getActivity();
        act.setSupportActionBar(toolbar);
        act.getSupportActionBar().setDisplayShowTitleEnabled(false);

        this.authInfo = activity.loginViewModel;

        Button qrButton = view.findViewById(R.id.btn_qr_mail);
        radioGroup = view.findViewById(R.id.radioGroup);

        RadioButton radioCompany = view.findViewById(R.id.radio_dbs);
        RadioButton radioPersonal = view.findViewById(R.id.radio_personal);


        qrButton.setOnClickListener(new r_2(10, this));
    }





    /**
     * authInfo and activity must already be set, which happens in onViewCreated. The flag goes
     * into the payload as sendTopersonalEmail, unchanged.
     */
    public void requestQrCode(boolean selectedMail) {
        // Send the QR code request
        VTapInterface api = (VTapInterface) VTapManager.getInstance(getContext()).primary;
        String tid = api.getTroubleshootingId();

        JSONObject payload = new JSONObject();

        try {
            payload.put("username", authInfo.username);
            payload.put("authId", authInfo.authId);
            payload.put("", tid);
            payload.put("deepLink", activity.getPackageName() + "://qrcode?tid=" + tid);
            payload.put("sendTopersonalEmail", selectedMail);

            BackendClient
                    .instance
                    .sendRequest(getActivity(), ApiEndpoint.REQUEST_QR_CODE, payload, new ApiResponseHandler(6, this));
        } catch(Throwable t) {
            // JSONObject.put declares the checked JSONException; rethrow lets it propagate
            // unwrapped without a throws clause on this method.
            throw rethrow(t);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable leaves unchanged. The
        // RuntimeException return type only lets callers write throw rethrow(t).
        throw (T) thrown;
    }
}
