/*
 * Action run after a failed provisioning step; it sends the user back to ProvisionFragment through
 * the fragment's activity.
 */
package app.provision.callbacks;

import com.lorsatix.cybersecure.android.fragments.provisioning.ProvisionFragment;

public final class NavigateToProvisionRunnable implements Runnable {
    public final Provision2FAResponseHandler handler;
    public final int mode;

    public NavigateToProvisionRunnable(Provision2FAResponseHandler provision2FAResponseHandler, int i) {
        this.mode = i;
        this.handler = provision2FAResponseHandler;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            // Modes 0 and 1 also re-enable submit. Provision2FAResponseHandler passes them on JSON
            // failures and on non-success replies, and passes mode 2, which only navigates, from
            // its text-failure path, which re-enables submit itself.
            case 0:
                this.handler.fragment.activity.showFragment(new ProvisionFragment());
                this.handler.fragment.setSubmitEnabled(true);
                return;
            case 1:
                this.handler.fragment.activity.showFragment(new ProvisionFragment());
                this.handler.fragment.setSubmitEnabled(true);
                return;
            default:
                this.handler.fragment.activity.showFragment(new ProvisionFragment());
                return;
        }
    }
}
