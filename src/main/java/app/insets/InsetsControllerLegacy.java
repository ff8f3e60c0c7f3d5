package app.insets;

import android.view.View;
import android.view.Window;

import app.compat.InsetsControllerImpl;
import app.dialog.DialogHelper;

/**
 * Status bar appearance through the decor view's system UI flags (below API 26 and, by
 * InsetsControllerApi26, up to 29).
 */
public class InsetsControllerLegacy extends InsetsControllerImpl {
    public final Window window;
    public final DialogHelper keyboard;

    public InsetsControllerLegacy(Window window, DialogHelper keyboard) {
        this.window = window;
        this.keyboard = keyboard;
    }

    @Override
    public void setLightStatusBars(boolean light) {
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    @Override
    public boolean isLightStatusBars() {
        return (window.getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0;
    }
}
