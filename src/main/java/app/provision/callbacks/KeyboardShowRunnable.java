/*
 * Runnable that shows the soft keyboard for an input field, taking the Context from the given
 * view. Modes 0, 1 and every other value run the same call, so the mode does not change its
 * behavior.
 */
package app.provision.callbacks;

import util.KeyboardUtils;

import android.view.View;
import android.widget.EditText;

public final class KeyboardShowRunnable implements Runnable {
    public final int mode;
    public final View view;
    public final EditText input;


    public KeyboardShowRunnable(View view, EditText input, int mode) {
        this.mode = mode;
        this.view = view;
        this.input = input;
    }

    @Override
    public void run() {
        switch (this.mode) {
            case 0: {
                // view must be non-null when this runs, because its context is read here.
                KeyboardUtils.showKeyboard(view.getContext(), input);
                break;
            }
            case 1: {
                KeyboardUtils.showKeyboard(view.getContext(), input);
                break;
            }
            default: {
                KeyboardUtils.showKeyboard(view.getContext(), input);
            }
        }

    }
}
