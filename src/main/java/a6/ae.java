package a6;

/**
 * State checks of the camera code.
 */
public final class ae {
    public static void f(String message, boolean state) {
        if (!state) {
            throw new IllegalStateException(message);
        }
    }
}
