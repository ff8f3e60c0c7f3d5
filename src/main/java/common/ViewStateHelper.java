package common;

import android.widget.EditText;

/**
 * View state checks.
 */
public final class ViewStateHelper {
    /** An edit text is editable when it takes key input. */
    public static boolean isEditable(EditText editText) {
        return editText.getInputType() != 0;
    }
}
