/*
 * Runs the chosen outcome of a LaunchConfigHandler dialog. Mode 0 calls LaunchActivity.checkVGuard
 * on the owner's activity, the same step a passing version check takes; any other mode closes the
 * app's activities with finishAffinity.
 */
package api.responses;

import com.lorsatix.cybersecure.android.LaunchActivity;

public final class ProceedOrExitRunnable implements Runnable {
    public final int mode;
    public final LaunchConfigHandler owner;

    public ProceedOrExitRunnable(LaunchConfigHandler launchConfigHandler, int i) {
        this.mode = i;
        this.owner = launchConfigHandler;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                LaunchActivity.checkVGuard(owner.activity);
                return;
            default:
                owner.activity.finishAffinity();
                return;
        }
    }
}
