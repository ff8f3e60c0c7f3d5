package com.google.android.material.datepicker;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;

import api.responses.ApiResponseHandler;

import app.provision.callbacks.UsernameLoginResponseHandler;
import app.security2.ApiEndpoint;
import app.security2.BackendClient;
import app.settings.handlers.ResetPasswordResponseHandler;

import com.lorsatix.cybersecure.android.LaunchActivity;
import com.lorsatix.cybersecure.android.MainActivity;
import com.lorsatix.cybersecure.android.fragments.provisioning.DeviceTransferSuccessFragment;
import com.lorsatix.cybersecure.android.fragments.provisioning.ProvisionFragment;
import com.lorsatix.cybersecure.android.fragments.provisioning.ProvisionPhoneVerificationFragment;
import com.lorsatix.cybersecure.android.fragments.provisioning.ProvisionQRScanFragment;
import com.lorsatix.cybersecure.android.fragments.provisioning.ProvisionQRVerificationFragment;
import com.lorsatix.cybersecure.android.fragments.provisioning.ProvisionSelectMailFragment;
import com.lorsatix.cybersecure.android.fragments.settings.DeviceTransferSenderSuccessFragment;
import com.lorsatix.cybersecure.android.fragments.settings.ResetPasswordFragment;
import com.lorsatix.cybersecure.android.uat.R;

/**
 * The click listener behind most submit buttons; kind picks the screen and its action:
 * 4 closes the app from the permission screen;
 * 5 new device, transfer done: on to the main screen;
 * 6 username/password submitted: fetch the server's public key (then UsernameLoginResponseHandler 0);
 * 7 phone digits submitted: request the SMS code (ApiResponseHandler 4);
 * 8 pick a QR image from the gallery;
 * 9 open the QR scanner;
 * 10 choose the mail address and request the QR code;
 * 11 old device, transfer answered: approved logs out and starts over, rejected goes back;
 * 12 new password submitted: fetch the server's public key (then ResetPasswordResponseHandler 0).
 */
public final class r_2 implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public r_2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 4: {
                ((AppCompatActivity) target).finishAffinity();
                return;
            }
            case 5: {
                DeviceTransferSuccessFragment fragment = (DeviceTransferSuccessFragment) target;
                Intent intent = new Intent(fragment.getContext(), MainActivity.class);
                fragment.startActivity(intent);
                fragment.getActivity().finish();
                return;
            }
            case 6: {
                ProvisionFragment fragment = (ProvisionFragment) target;
                fragment.setSubmitEnabled(false);
                BackendClient.getInstance(fragment.getContext()).sendGet(ApiEndpoint.GET_PUBLIC_KEY, new UsernameLoginResponseHandler(fragment, 0));
                return;
            }
            case 7: {
                ProvisionPhoneVerificationFragment fragment = (ProvisionPhoneVerificationFragment) target;
                EditText digits = (EditText) fragment.getActivity().findViewById(R.id.in_phone_digits);
                fragment.setVerifyingState(false);
                fragment.loginData.phoneNumber = digits.getText().toString().trim();
                fragment.loginData.requestAuthCode(fragment.getActivity(), new ApiResponseHandler(4, fragment));
                return;
            }
            case 8: {
                ProvisionQRScanFragment fragment = (ProvisionQRScanFragment) target;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                fragment.startActivityForResult(intent, fragment.imagePickRequestCode);
                return;
            }
            case 9: {
                ProvisionQRVerificationFragment fragment = (ProvisionQRVerificationFragment) target;
                fragment.activity.showFragment(new ProvisionQRScanFragment());
                return;
            }
            case 10: {
                ProvisionSelectMailFragment fragment = (ProvisionSelectMailFragment) target;
                RadioGroup group = fragment.radioGroup;
                boolean personal = group.getCheckedRadioButtonId() == R.id.radio_personal;
                SharedPreferences prefs = fragment.getActivity().getSharedPreferences("MyAppPrefs", Context.MODE_PRIVATE);
                prefs.edit().putBoolean("selectedMail", personal).apply();
                view.setEnabled(false);
                fragment.requestQrCode(personal);
                return;
            }
            case 11: {
                DeviceTransferSenderSuccessFragment fragment = (DeviceTransferSenderSuccessFragment) target;
                if ("APPROVED".equalsIgnoreCase(fragment.action)) {
                    Intent intent = new Intent(fragment.getContext(), LaunchActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    fragment.startActivity(intent);
                    fragment.getActivity().finish();
                } else {
                    fragment.getParentFragmentManager().popBackStack();
                }
                return;
            }
            default: {
                ResetPasswordFragment fragment = (ResetPasswordFragment) target;
                view.setEnabled(false);
                BackendClient.getInstance(fragment.getContext()).sendGet(ApiEndpoint.GET_PUBLIC_KEY, new ResetPasswordResponseHandler(fragment, 0));
            }
        }
    }
}
