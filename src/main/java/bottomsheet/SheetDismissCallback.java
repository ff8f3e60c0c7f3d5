/*
 * Cancels a dialog once the bottom sheet reports state 5; settling and every other state change
 * are ignored.
 */
package bottomsheet;

import android.view.View;

public final class SheetDismissCallback extends SheetCallback {
    public final CancelableDialog dialog;

    @Override
    public final void onSettling(View view) {
    }

    public SheetDismissCallback(CancelableDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public final void onStateChanged(View bottomSheet, int newState) {
        if(newState == 5) {
            this.dialog.cancel();
        }
    }
}
