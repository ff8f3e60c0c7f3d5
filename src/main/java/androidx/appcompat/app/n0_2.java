package androidx.appcompat.app;

import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorsatix.cybersecure.android.fragments.provisioning.DeviceTransferQRFragment;
import com.lorsatix.cybersecure.android.fragments.provisioning.Provision2FAFragment;
import com.lorsatix.cybersecure.android.fragments.provisioning.ProvisionTokenFragment;
import com.lorsatix.cybersecure.android.services.NotificationPollingService;
import com.lorsatix.cybersecure.android.uat.R;

import java.util.Locale;

/**
 * Runnable chosen by kind a, acting on b. 12: one notification poll (NotificationPollingService);
 * 15: one second of the transfer QR countdown (DeviceTransferQRFragment); 16: one second of the
 * resend-code countdown (Provision2FAFragment); 17: one step of the token provisioning progress
 * bar towards its target (ProvisionTokenFragment).
 */
public final class n0_2 implements Runnable {
    public final int a;
    public final Object b;

    public n0_2(int kind, Object target) {
        this.a = kind;
        this.b = target;
    }

    @Override
    public void run() {
        switch (a) {
            case 12:
                ((NotificationPollingService) b).poll();
                return;
            case 15: {
                DeviceTransferQRFragment fragment = (DeviceTransferQRFragment) b;
                if (fragment.getContext() == null) return;
                if (fragment.remainingSeconds <= 0) {
                    fragment.timerValue.setText("00:00");
                    fragment.onExpired();
                    return;
                }
                fragment.timerValue.setText(String.format(Locale.US, "%02d:%02d",
                        fragment.remainingSeconds / 60, fragment.remainingSeconds % 60));
                fragment.remainingSeconds--;
                fragment.mainHandler.postDelayed(this, 1000L);
                return;
            }
            case 16: {
                Provision2FAFragment fragment = (Provision2FAFragment) b;
                if (fragment.getActivity() == null) return;
                if (fragment.resendCountdown <= 0) {
                    fragment.setResendEnabled(true);
                    return;
                }
                Button btnResend = fragment.getActivity().findViewById(R.id.btn_resend_otp);
                btnResend.setText(fragment.getString(R.string.resend_otp) + " (" + fragment.resendCountdown + ")");
                fragment.resendCountdown--;
                fragment.handler.postDelayed(this, 1000L);
                return;
            }
            default: {
                // 17
                ProvisionTokenFragment fragment = (ProvisionTokenFragment) b;
                if (fragment.getActivity() == null) return;
                ProgressBar bar = fragment.getActivity().findViewById(R.id.pb_provisioning);
                if (bar != null && bar.getProgress() < fragment.progressCounter.get()) {
                    bar.setProgress(bar.getProgress() + 1);
                }
                fragment.handler.postDelayed(this, 1000L);
                return;
            }
        }
    }
}
