package com.caldefen.android.secure.keyboard;

/** Told of the secure keyboard's errors, by their code (the VKeySecureKeypad constants, e.g. "20097"). */
public interface OnVKSecureKeyboardListener {
    void onKeyboardDisplayError(String errorCode);
}
