/*
 * Forwards every touch event to VKSecureEditText.onEditTextTouch and returns its result as this
 * listener's consumed flag.
 */
package com.caldefen.android.secure.keyboard;

import android.view.MotionEvent;
import android.view.View;

public final class SecureEditTextTouchListener implements View.OnTouchListener {
    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        return VKSecureEditText.onEditTextTouch(view, motionEvent);
    }
}
