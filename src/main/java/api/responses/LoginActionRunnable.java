/*
 * Wraps one of two navigation steps on the login activity as a Runnable, so it can be posted and
 * run later. Kind 0 opens the system screen where the user can let this package draw over other
 * apps. Any other kind shows a new provisioning fragment.
 */
package api.responses;

import android.content.Intent;
import android.net.Uri;

import com.lorsatix.cybersecure.android.LoginActivity;
import com.lorsatix.cybersecure.android.fragments.provisioning.ProvisionFragment;

public final class LoginActionRunnable implements Runnable {
    public final LoginActivity activity;
    public final int kind;

    public LoginActionRunnable(LoginActivity loginActivity, int i) {
        this.kind = i;
        this.activity = loginActivity;
    }

    @Override
    public final void run() {
        LoginActivity loginActivity = this.activity;
        switch (this.kind) {
            // The result comes back to the activity's onActivityResult with request code 16656, so
            // the code there has to match this number.
            case 0:
                // Ask the user to allow drawing over other apps.
                loginActivity.startActivityForResult(new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + loginActivity.getPackageName())), 16656);
                return;
            default:
                // Each run builds a fresh ProvisionFragment.
                loginActivity.showFragment(new ProvisionFragment());
                return;
        }
    }
}
