/*
 * Editor action listener that makes the keyboard's action key press a given button; all three
 * modes run the same logic.
 */
package app.provision.callbacks;

import android.view.KeyEvent;
import android.widget.Button;
import android.widget.TextView;

public final class EnterKeyClickListener implements TextView.OnEditorActionListener {
    public final Button button;
    public final int mode;

    public EnterKeyClickListener(Button button, int i) {
        this.mode = i;
        this.button = button;
    }

    @Override // android.widget.TextView.OnEditorActionListener
    public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        switch (this.mode) {
            case 0:
                // Only action code 6 is handled, and only while the button is enabled:
                // performClick fires the button's click listener and returning true consumes the
                // action. A disabled button or any other action code returns false, which leaves
                // the action to the system's default handling.
                if (i == 6) {
                    Button button = this.button;
                    if (button.isEnabled()) {
                        button.performClick();
                        return true;
                    }
                    return false;
                }
                return false;
            case 1:
                if (i == 6) {
                    Button button2 = this.button;
                    if (button2.isEnabled()) {
                        button2.performClick();
                        return true;
                    }
                    return false;
                }
                return false;
            default:
                if (i == 6) {
                    Button button3 = this.button;
                    if (button3.isEnabled()) {
                        button3.performClick();
                        return true;
                    }
                    return false;
                }
                return false;
        }
    }
}
