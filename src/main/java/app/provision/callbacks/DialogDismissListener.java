/*
 * Dialog button listener that dismisses the dialog for whichever button is pressed. Both mode
 * branches do the same thing, so the mode value does not change its behavior.
 */
package app.provision.callbacks;

import android.content.DialogInterface;

public final class DialogDismissListener implements DialogInterface.OnClickListener {
    public final int mode;


    public DialogDismissListener(int mode) {
        this.mode = mode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (this.mode) {
            case 0: {
                dialog.dismiss();
                break;
            }
            default: {
                dialog.dismiss();
            }
        }

    }
}
