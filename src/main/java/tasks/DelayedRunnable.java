package tasks;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorsatix.cybersecure.android.fragments.otp.OTPFragment;
import com.lorsatix.cybersecure.android.uat.R;

import java.util.ArrayList;

import vtap.VTapManager;

/**
 * Work posted to a fragment's handler, picked by kind. Kind 19 refreshes the OTP screen: it shows
 * the current one-time password from the token in txt_otp (in two groups of digits), the seconds
 * left in its time step (30 seconds), and runs again a second later while the fragment is shown.
 */
public final class DelayedRunnable implements Runnable {
    public static final int OTP_PERIOD_SECONDS = 30;

    public final Object target;
    public final View view;
    public final boolean flag;
    public final int kind;

    public DelayedRunnable(Object target, View view, boolean flag, int kind) {
        this.target = target;
        this.view = view;
        this.flag = flag;
        this.kind = kind;
    }

    @Override
    public final void run() {
        OTPFragment fragment = (OTPFragment) this.target;
        // Stops once the fragment has left the screen.
        if (!fragment.isAdded()) {
            return;
        }
        // The token gives the password and the seconds left in its time step.
        ArrayList<String> otps = VTapManager.getInstance(fragment.requireContext().getApplicationContext()).getOtps();
        String otp = otps.get(0);
        TextView otpText = view.findViewById(R.id.txt_otp);
        if (otp != null && otp.length() > 3) {
            int half = otp.length() / 2;
            otpText.setText(otp.substring(0, half) + " " + otp.substring(half));
        } else {
            otpText.setText(otp);
        }
        int secondsLeft = otps.size() > 1 && !otps.get(1).isEmpty() ? Integer.parseInt(otps.get(1))
                : OTP_PERIOD_SECONDS - (int) ((System.currentTimeMillis() / 1000L) % OTP_PERIOD_SECONDS);
        fragment.resendCountdown = secondsLeft;
        ((TextView) view.findViewById(R.id.lbl_otp_countdown)).setText(fragment.getString(R.string.otp_countdown, secondsLeft));
        ((ProgressBar) view.findViewById(R.id.pb_otp)).setProgress(secondsLeft);
        fragment.handler.postDelayed(this, 1000L);
    }
}
