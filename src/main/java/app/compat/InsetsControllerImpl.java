package app.compat;

/**
 * Controls the status bar's appearance of a window.
 */
public abstract class InsetsControllerImpl {
    public abstract void setLightStatusBars(boolean light);

    public abstract boolean isLightStatusBars();
}
