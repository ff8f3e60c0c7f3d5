/*
 * Dialog button listener that moves the app to a new OTPFragment, using the activity of the
 * DeviceTransferQRScannerFragment stored as an ApiResponseHandler's target.
 */
package app.settings.handlers;

import android.content.DialogInterface;

import com.lorsatix.cybersecure.android.fragments.otp.OTPFragment;
import com.lorsatix.cybersecure.android.fragments.settings.DeviceTransferQRScannerFragment;

import api.responses.ApiResponseHandler;

public final class OpenOtpClickListener implements DialogInterface.OnClickListener {
    public final ApiResponseHandler holder;

    public OpenOtpClickListener(ApiResponseHandler holder, int type) {
        this.type = type;
        this.holder = holder;
    }

    public final int type;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The pressed button index is not read and every type value shows the same screen, so the
        // listener acts the same on whichever dialog button it is attached to. A new OTPFragment
        // is built on each click, and a target of any other class fails the cast.
        switch (this.type) {
            case 0: {
                ((DeviceTransferQRScannerFragment) this.holder.target).activity.showFragment(new OTPFragment());
                return;
            }
            case 1: {
                ((DeviceTransferQRScannerFragment) this.holder.target).activity.showFragment(new OTPFragment());
                return;
            }
            default: {
                ((DeviceTransferQRScannerFragment) this.holder.target).activity.showFragment(new OTPFragment());
                return;
            }
        }
    }
}
