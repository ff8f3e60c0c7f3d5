/*
 * Checks the text after every edit of a VKSecureEditText and wipes it when it breaks the rule.
 * With no expected format, a numeric field may hold only digits; otherwise the text must match
 * expectedText through matchesFormat. Each wipe reports error 20097 to the keyboard listener, but
 * only the first time that code enters reportedErrors.
 */
package com.caldefen.android;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.caldefen.android.secure.keyboard.OnVKSecureKeyboardListener;
import com.caldefen.android.secure.keyboard.VKSecureEditText;

/**
 * get text change event to correct typing
 *
 */
public final class SecureTextWatcher implements TextWatcher{
    private VKSecureEditText editText;
    private String expectedText;

    public SecureTextWatcher(VKSecureEditText editText, String expectedText){
        this.editText=editText;
        this.expectedText=expectedText;
    }


    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s){
        // A null or empty expectedText selects the digits-only check, which applies only to
        // numeric input types; other types accept any text.
        if(TextUtils.isEmpty(expectedText)){
            if(VKSecureEditText.isNumericInputType(editText.getInputType())){
                // clear input containing any non-digit
                if(s.toString().matches(".*[^0-9].*")){
                    // Clearing runs this method again with empty text, which passes the check, so
                    // the wipe does not repeat.
                    editText.getText().clear();
                    // each error is reported only once
                    if(editText.reportedErrors.add("20097")){
                        OnVKSecureKeyboardListener listener = editText.keyboardListener;
                        if(null!= listener){
                            listener.onKeyboardDisplayError("20097");
                        }
                    }
                }
            }
        }else{
            if(!VKSecureEditText.matchesFormat(s.toString(),expectedText)){
                editText.getText().clear();
                if(editText.reportedErrors.add("20097")){
                    OnVKSecureKeyboardListener listener = editText.keyboardListener;
                    if(null!= listener){
                        listener.onKeyboardDisplayError("20097");
                    }
                }
            }
        }

    }
}
