package app.insets;

import android.view.Window;

import app.dialog.DialogHelper;

/**
 * Status bar appearance for API 26 to 29: the decor view's flags, as below 26.
 */
public class InsetsControllerApi26 extends InsetsControllerLegacy {
    public InsetsControllerApi26(Window window, DialogHelper keyboard) {
        super(window, keyboard);
    }
}
