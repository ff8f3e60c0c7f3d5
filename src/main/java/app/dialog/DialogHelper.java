package app.dialog;

import android.view.View;

/**
 * The soft keyboard controller of a window's decor view (the insets controllers keep it).
 */
public class DialogHelper {
    public final View view;

    public DialogHelper(View view) {
        this.view = view;
    }
}
