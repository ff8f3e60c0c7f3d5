/*
 * Implements Runnable so that one class can carry several deferred operations on a
 * VKSecureEditText. The run method sends the stored edit text to one of five static task methods,
 * chosen by the action code.
 */
package com.caldefen.android.secure.keyboard;

public final class SecureEditTextAction implements Runnable {
    public final int action;
    public final VKSecureEditText editText;

    public SecureEditTextAction(VKSecureEditText editText, int action) {
        this.action = action;
        this.editText = editText;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                VKSecureEditText.runFirstTask(editText);
                return;
            case 1:
                VKSecureEditText.runSecondTask(editText);
                return;
            case 2:
                VKSecureEditText.runThirdTask(editText);
                return;
            case 3:
                VKSecureEditText.runFourthTask(editText);
                return;
            // Any code other than 0 to 3, including negative codes, falls through to
            // runDefaultTask.
            default:
                VKSecureEditText.runDefaultTask(editText);
        }
    }
}
