package common;

/**
 * Argument checks.
 */
public final class Validation {
    public static Object checkNotNull(Object value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
        return value;
    }
}
