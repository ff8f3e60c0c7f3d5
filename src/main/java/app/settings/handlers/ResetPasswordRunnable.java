/*
 * Re-enables the ResetPasswordFragment's submit control and the main activity's menu items, as a
 * callback after a reset-password step ends. Every type value makes the same two calls; case 0
 * only reverses their order, and each case ends in the same enabled state.
 */
package app.settings.handlers;

import com.lorsatix.cybersecure.android.fragments.settings.ResetPasswordFragment;

public final class ResetPasswordRunnable implements Runnable {
    public final ResetPasswordFragment fragment;
    public final int type;

    public ResetPasswordRunnable(ResetPasswordFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0: {
                this.fragment.setSubmitEnabled(true);
                this.fragment.mainActivity.setMenuItemsEnabled(true);
                return;
            }
            case 1: {
                this.fragment.mainActivity.setMenuItemsEnabled(true);
                this.fragment.setSubmitEnabled(true);
                return;
            }
            default: {
                this.fragment.mainActivity.setMenuItemsEnabled(true);
                this.fragment.setSubmitEnabled(true);
                return;
            }
        }
    }
}
