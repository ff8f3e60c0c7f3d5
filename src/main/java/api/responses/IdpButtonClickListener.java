/*
 * Click listener for IDPActivity whose mode picks the action: send an approval of true, send one
 * of false, or open the callback.
 */
package api.responses;

import android.view.View;

import com.lorsatix.cybersecure.android.IDPActivity;

public final class IdpButtonClickListener implements View.OnClickListener {
    public final int mode;
    public final IDPActivity activity;

    public IdpButtonClickListener(IDPActivity activity, int i) {
        this.mode = i;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        IDPActivity activity = this.activity;
        // Modes 0 and 1 disable the buttons first, so no further tap sends a second answer until
        // they are re-enabled; IdpProvisionResponseHandler re-enables them on errors.
        switch (this.mode) {
            case 0:
                int i = IDPActivity.DEFAULT_INT;
                activity.setButtonsEnabled(false);
                activity.sendApproval(true);
                break;
            case 1:
                int i2 = IDPActivity.DEFAULT_INT;
                activity.setButtonsEnabled(false);
                activity.sendApproval(false);
                break;
            default:
                int i3 = IDPActivity.DEFAULT_INT;
                activity.openCallback();
                break;
        }
    }
}
