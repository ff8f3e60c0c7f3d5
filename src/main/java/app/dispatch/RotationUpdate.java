package app.dispatch;

/**
 * Runnable that tells a rotation listener one rotation value; kind is unused (-1).
 */
public final class RotationUpdate implements Runnable {
    public final RotationListener listener;
    public final int degrees;
    public final int kind;

    public RotationUpdate(RotationListener listener, int degrees, int kind) {
        this.listener = listener;
        this.degrees = degrees;
        this.kind = kind;
    }

    @Override
    public void run() {
        listener.onRotationChanged(degrees);
    }
}
