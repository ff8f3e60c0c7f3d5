package handlers;

import android.view.View;

import com.lorsatix.cybersecure.android.fragments.settings.DeviceTransferConfirmFragment;

/**
 * Buttons of the transfer confirmation screen. Kind 0 approves the transfer, any other kind
 * rejects it. The chosen action is kept on the fragment, where the DT_UPDATE reply reads it back
 * for the result screen.
 */
public final class TransferClickListener implements View.OnClickListener {
    public final DeviceTransferConfirmFragment fragment;
    public final int kind;

    public TransferClickListener(DeviceTransferConfirmFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                fragment.action = "APPROVED";
                fragment.updateStatus(fragment.action);
                return;
            }
            default: {
                fragment.action = "REVOKED";
                fragment.updateStatus(fragment.action);
                return;
            }
        }
    }
}
