package s8;

/**
 * Thrown to an encoder's callback when encoding fails.
 */
public class o_2 extends Exception {
    public o_2(String message, Throwable cause) {
        super(message, cause);
    }
}
