package com.google.android.material.datepicker;

import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

/**
 * Runnable chosen by kind. Kind 1 hides a shown password again (ProvisionFragment posts it five
 * seconds after the password is shown) and keeps the cursor at the end.
 */
public final class j_2 implements Runnable {
    public final Object target;
    public final int kind;

    public j_2(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 1:
            default: {
                EditText editText = (EditText) target;
                editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                editText.setSelection(editText.getText().length());
            }
        }
    }
}
