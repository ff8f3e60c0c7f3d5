/*
 * Finishes the owning capture activity whenever the dialog it is attached to is cancelled.
 */
package scan.barcode;

import android.content.DialogInterface;

public final class CancelListener implements DialogInterface.OnCancelListener {

    public final CaptureController owner;

    public CancelListener(final CaptureController owner) { this.owner = owner; }

    @Override
    public void onCancel(final DialogInterface dialog) { owner.activity.finish(); }
}
