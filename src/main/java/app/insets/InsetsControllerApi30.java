package app.insets;

import android.view.Window;
import android.view.WindowInsetsController;

import app.compat.InsetsControllerImpl;
import app.dialog.DialogHelper;

/**
 * Status bar appearance through the platform insets controller (API 30 on).
 */
public class InsetsControllerApi30 extends InsetsControllerImpl {
    public final WindowInsetsController controller;
    public final DialogHelper keyboard;
    public Window window;

    public InsetsControllerApi30(WindowInsetsController controller, DialogHelper keyboard) {
        this.controller = controller;
        this.keyboard = keyboard;
    }

    @Override
    public void setLightStatusBars(boolean light) {
        int flag = WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS;
        controller.setSystemBarsAppearance(light ? flag : 0, flag);
    }

    @Override
    public boolean isLightStatusBars() {
        return (controller.getSystemBarsAppearance() & WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS) != 0;
    }
}
