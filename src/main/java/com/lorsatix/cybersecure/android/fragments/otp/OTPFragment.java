/*
 * Shows the OTP screen. onViewCreated sets the toolbar title and the version label, posts a
 * DelayedRunnable through the main-thread handler, and attaches a DispatchClickListener to the OTP
 * text. When FeatureFlags.isEnabled returns true, it also starts an asynchronous FCM token fetch
 * with a TokenCallback. The runnable and the click listener are both given this fragment, and
 * handler and resendCountdown are public fields on it.
 */
package com.lorsatix.cybersecure.android.fragments.otp;

import config.FeatureFlags;

import callbacks.TokenCallback;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.lorsatix.cybersecure.android.uat.R;

import tasks.DelayedRunnable;

import api.responses.DispatchClickListener;

import app.security2.FcmTokenFetcher;

public class OTPFragment extends Fragment {

    public OTPFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.otp_fragment, container, false);
    }

    /**
     * Bound to the main looper, so anything posted to it runs on the UI thread whichever thread
     * posts it.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public int resendCountdown = 0;

    public Toolbar toolbar;

    public TextView customTitle;
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        DelayedRunnable r = new DelayedRunnable(this, view, false,19);

        this.customTitle = view.findViewById(R.id.custom_title);
        this.toolbar = view.findViewById(R.id.toolbar);
        AppCompatActivity mainActivity = (AppCompatActivity)getActivity();
        mainActivity.setSupportActionBar(this.toolbar);
        mainActivity.getSupportActionBar().setDisplayShowTitleEnabled(false);
        this.customTitle.setText(R.string.otp_uat);

        TextView version = (TextView) view.findViewById(R.id.lbl_version);
        // The build text is inserted into the R.string.version format through getString's format
        // arguments.
        String versionText = getString(R.string.version, "4.0 (UAT) Build 35");
        version.setText(versionText);

        // A delay of 0 still queues r on the main message loop, so it runs after onViewCreated
        // returns, not inside it.
        handler.postDelayed(r, 0);
        TextView otpText = view.findViewById(R.id.txt_otp);
        otpText.setOnClickListener(new DispatchClickListener(this, 1, otpText));

        // The token fetch only starts when the flag is on; its result goes to the TokenCallback,
        // not back to this fragment.
        if(FeatureFlags.isEnabled()) {
            FcmTokenFetcher tokenFetcher = new FcmTokenFetcher(this.getActivity());
            tokenFetcher.fetchTokenAsync(new TokenCallback(26));
        }
    }
}
