package app.dispatch;

/**
 * Told the display rotation.
 */
public interface RotationListener {
    void onRotationChanged(int degrees);
}
