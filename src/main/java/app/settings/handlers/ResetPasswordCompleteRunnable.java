/*
 * Unlocks the ResetPasswordFragment of a ResetPasswordResponseHandler after an error alert by
 * re-enabling the main activity's menu items and the form's submit control. Both type values do
 * the same. The handler passes 0 for generic failures and 1 when it shows the server's own
 * errorMessage.
 */
package app.settings.handlers;

import com.lorsatix.cybersecure.android.fragments.settings.ResetPasswordFragment;

public final class ResetPasswordCompleteRunnable implements Runnable {
    public final ResetPasswordResponseHandler parent;
    public final int type;

    public ResetPasswordCompleteRunnable(ResetPasswordResponseHandler parent, int type) {
        this.type = type;
        this.parent = parent;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0: {
                ResetPasswordFragment fragment = parent.fragment;
                fragment.mainActivity.setMenuItemsEnabled(true);
                fragment.setSubmitEnabled(true);
                return;
            }
            default: {
                parent.fragment.mainActivity.setMenuItemsEnabled(true);
                parent.fragment.setSubmitEnabled(true);
                return;
            }
        }
    }
}
