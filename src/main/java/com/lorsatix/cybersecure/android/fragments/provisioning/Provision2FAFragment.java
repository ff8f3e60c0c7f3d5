/*
 * Runs the OTP entry step of provisioning: it shows a prompt naming the destination, focuses the
 * code field, wires resend, submit and the keyboard done action, and starts an SMS retriever task
 * so an arriving code can be picked up. The SMS listener is added to GoogleSmsReceiver's static
 * list in onViewCreated and removed in onDestroy. The resend countdown runs as resendRunnable on
 * handler. setSubmitEnabled and setResendEnabled find their views through the host activity, so
 * they need the fragment attached.
 */
package com.lorsatix.cybersecure.android.fragments.provisioning;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.n0_2;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import api.responses.AuthViewModel;

import apicalls.ApiCallBuilder;

import dialogs.DialogHelper;

import app.provision.callbacks.KeyboardShowRunnable;
import app.provision.callbacks.Provision2FAClickListener;
import app.provision.callbacks.ImeDoneActionListener;
import app.provision.callbacks.Provision2FAViews;

import authapi.AuthApis;

import com.lorsatix.cybersecure.android.LoginActivity;
import com.lorsatix.cybersecure.android.receivers.GoogleSmsReceiver;
import com.lorsatix.cybersecure.android.uat.R;
import com.google.android.gms.common.Feature;

import googleapi.ClientDefaults;
import googleapi.ClientOptions;
import googleapi.ClientSettings;

import handlers.TaskResultHandler;

import java.util.concurrent.Executor;

import listeners.TaskErrorListener;

import remotecalls.RetrieverCall;

import smsclient.SmsClient;
import smsclient.SmsFeatures;

import tasks.ApiTask;
import tasks.MainExecutors;

import textutil.HtmlTextHelper;

public class Provision2FAFragment extends Fragment {

    public LoginActivity activity;
    public final DialogHelper alertHelper = new DialogHelper();
    public AuthViewModel session;
    public Toolbar toolbar;
    public TextView title;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public int resendCountdown = 0;
    public Provision2FAViews otpListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        activity = (LoginActivity) getActivity();
        return inflater.inflate(R.layout.provision_2fa_fragment, container, false);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The listener list is static and would keep a reference to this fragment after
        // destruction; the countdown runnable is removed for the same reason.
        if (otpListener != null) {
            GoogleSmsReceiver.listeners.remove(otpListener);

        }

        handler.removeCallbacks(resendRunnable);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        title = view.findViewById(R.id.custom_title);
        toolbar = view.findViewById(R.id.toolbar);
        // This local shadows the activity field, which is why the lines below use this.activity
        // for the LoginActivity.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        activity.setSupportActionBar(toolbar);
        activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
        title.setText(R.string.app_name);
        session = this.activity.loginViewModel;
        // The phone-specific prompt is set only when a destination is present; otherwise the layout's
        // text stays.
        if (this.activity.destination != null) {
            TextView lblPrompt = view.findViewById(R.id.lbl_prompt);
            String prompt = getString(R.string.otp_prompt_phone, this.activity.destination);
            lblPrompt.setText(HtmlTextHelper.fromHtml(prompt, 0));
        }
        EditText inputOTP = view.findViewById(R.id.in_otp);
        // Posted on the input view with a 50 ms delay, so it runs on the UI thread after
        // onViewCreated returns.
        inputOTP.postDelayed(new KeyboardShowRunnable(view, inputOTP,0), 50);

        Button btnResend = view.findViewById(R.id.btn_resend_otp);

        btnResend.setOnClickListener(new Provision2FAClickListener(this,0));

        Button btnOK = view.findViewById(R.id.btn_submit);
        btnOK.setOnClickListener(new Provision2FAClickListener(this,1));

        inputOTP.setOnEditorActionListener(new ImeDoneActionListener(this,btnOK,0));

        // Start listening for the incoming OTP SMS
        Context context = getContext();
        // The retriever client uses the library's default options; the built call runs on that
        // client, with success and failure listeners delivered on the main thread.
        ClientOptions apiOptions = ClientDefaults.EMPTY_OPTIONS;
        ClientSettings webOptions = ClientSettings.DEFAULT;
        SmsClient retrieverClient = new SmsClient(context, AuthApis.SMS_RETRIEVER_API, apiOptions, webOptions);
        ApiCallBuilder task = new ApiCallBuilder();
        RetrieverCall t = new RetrieverCall(retrieverClient);
        task.autoResolve = true;
        task.remoteCall = t;
        Feature[] loginWithPasswordSmsCode = {SmsFeatures.SMS_RETRIEVER};
        task.features = loginWithPasswordSmsCode;
        task.methodKey = 1567;
        ApiTask retrieverTask = retrieverClient.execute(1, task.build());
        TaskResultHandler callback = new TaskResultHandler(7);
        Executor executor = MainExecutors.MAIN_THREAD;
        retrieverTask.addSuccessListener(executor, callback);
        retrieverTask.addFailureListener(executor, new TaskErrorListener(8));
        // onViewCreated runs again each time the view is recreated, so the earlier listener is
        // removed before a new one is bound to the current input and submit button.
        if (otpListener != null) {
            GoogleSmsReceiver.listeners.remove(otpListener);
        }
        otpListener = new Provision2FAViews(this,inputOTP,btnOK);
        GoogleSmsReceiver.listeners.add(otpListener);

    }

    @SuppressWarnings("deprecation")
    public final void setSubmitEnabled(boolean enabled) {
        Button btnOK = getActivity().findViewById(R.id.btn_submit);
        btnOK.setEnabled(enabled);
        ProgressBar pbProgress = getActivity().findViewById(R.id.pb_processing);
        pbProgress.setVisibility(enabled ? View.INVISIBLE : View.VISIBLE);
    }

    @SuppressWarnings("deprecation")
    public final void setResendEnabled(boolean enabled) {
        Button btnResend = getActivity().findViewById(R.id.btn_resend_otp);
        btnResend.setEnabled(enabled);
        if (enabled) {
            handler.removeCallbacks(resendRunnable);
            btnResend.setText(R.string.resend_otp);
        } else {
            // Start a 60 second countdown before resending is allowed again
            resendCountdown = 60;
            handler.postDelayed(resendRunnable, 0);
        }
    }

    /**
     * Declared after the methods, but as a field initializer it is set at construction, before any
     * method can post it.
     */
    public final n0_2 resendRunnable = new n0_2(16, this);
}
