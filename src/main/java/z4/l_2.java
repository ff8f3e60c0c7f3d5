package z4;

/**
 * Argument checks of the services code.
 */
public final class l_2 {
    public static Object f(Object value) {
        if (value == null) {
            throw new NullPointerException("null reference");
        }
        return value;
    }
}
