/*
 * Runnable that, by mode, either reruns LaunchActivity's permission check (mode 0) or opens the
 * system screen where the user grants this package permission to draw over other apps.
 */
package api.responses;

import android.content.Intent;
import android.net.Uri;

import com.lorsatix.cybersecure.android.LaunchActivity;

public final class OverlayPermissionRunnable implements Runnable {
    public final int mode;
    public final LaunchActivity activity;

    public OverlayPermissionRunnable(LaunchActivity launchActivity, int i) {
        this.mode = i;
        this.activity = launchActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        LaunchActivity launchActivity = this.activity;
        switch (this.mode) {
            case 0:
                boolean z = LaunchActivity.compatibilityChecked;
                launchActivity.checkPermissions();
                return;
            default:
                boolean z2 = LaunchActivity.compatibilityChecked;
                launchActivity.getClass();
                // The package: URI opens the setting for this app rather than the general list.
                Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + launchActivity.getPackageName()));
                // The result comes back to the activity's onActivityResult with request code
                // 16656.
                launchActivity.startActivityForResult(intent, 16656);
                return;
        }
    }
}
