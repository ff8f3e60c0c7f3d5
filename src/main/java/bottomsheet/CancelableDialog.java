package bottomsheet;

import android.content.Context;

import androidx.appcompat.app.AppCompatDialog;

/**
 * A sheet dialog that may close when touched outside: cancelable, and the theme's
 * windowCloseOnTouchOutside once read (cancelOnTouchOutsideChecked).
 */
public class CancelableDialog extends AppCompatDialog {
    public boolean cancelable = true;
    public boolean cancelOnTouchOutside = true;
    public boolean cancelOnTouchOutsideChecked;

    public CancelableDialog(Context context) {
        super(context);
    }
}
