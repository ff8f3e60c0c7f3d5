package x;

/**
 * Thrown when a camera operation is cancelled.
 */
public class l_2 extends Exception {
    public l_2(String message) {
        super(message);
    }
}
