package s8;

/**
 * Thrown to an encoder's callback when encoding fails.
 */
public class EncodeException extends Exception {
    public EncodeException(String message, Throwable cause) {
        super(message, cause);
    }
}
