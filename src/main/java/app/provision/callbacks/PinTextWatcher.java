/*
 * TextWatcher that acts only in onTextChanged, once a PIN field holds exactly six characters; the
 * before and after hooks do nothing.
 */
package app.provision.callbacks;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.lorsatix.cybersecure.android.fragments.provisioning.ProvisionPinFragment;
import com.lorsatix.cybersecure.android.uat.R;

import util.KeyboardHelper;

public final class PinTextWatcher implements TextWatcher {
    /**
     * A View in mode 0; a ProvisionPinFragment in any other mode.
     */
    public final Object target;
    public final int mode;

    public PinTextWatcher(int i, Object obj) {
        this.mode = i;
        this.target = obj;
    }

    private final void afterPinEdit(Editable editable) {
    }

    private final void beforePinEdit(Editable editable) {
    }

    private final void onPinChangeEnd(int i, int i2, int i3, CharSequence charSequence) {
    }

    private final void onPinChangeStart(int i, int i2, int i3, CharSequence charSequence) {
    }

    @Override // android.text.TextWatcher
    public final void afterTextChanged(Editable editable) {
    }

    @Override // android.text.TextWatcher
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override // android.text.TextWatcher
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        switch (this.mode) {
            case 0:
                // Mode 0 moves focus to the in_pin_reenter field found inside the target view.
                // Only length 6 triggers this, so a seventh character or deleting back to five
                // does not move focus again.
                if (charSequence.length() == 6) {
                    View view = (View) this.target;
                    EditText editText = (EditText) view.findViewById(R.id.in_pin_reenter);
                    KeyboardHelper.focusField(view.getContext(), editText);
                    return;
                }
                return;
            default:
                // Other modes hide the soft keyboard of the fragment's activity at the same
                // six-character length.
                if (charSequence.length() == 6) {
                    KeyboardHelper.hideKeyboard(((ProvisionPinFragment) this.target).getActivity());
                    return;
                }
                return;
        }
    }
}
