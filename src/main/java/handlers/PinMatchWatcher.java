package handlers;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Watches one PIN field of the change-PIN screen and moves the focus on to the next field once
 * six digits are in: kind 0 from the current PIN to the new PIN, kind 1 from the new PIN to its
 * re-entry.
 */
public final class PinMatchWatcher implements TextWatcher {
    public final EditText nextField;
    public final int kind;

    public PinMatchWatcher(EditText nextField, int kind) {
        this.nextField = nextField;
        this.kind = kind;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        switch (this.kind) {
            case 0:
            default: {
                if (editable.length() == 6) {
                    nextField.requestFocus();
                }
                return;
            }
        }
    }
}
