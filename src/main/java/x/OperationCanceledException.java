package x;

/**
 * Thrown when a camera operation is cancelled.
 */
public class OperationCanceledException extends Exception {
    public OperationCanceledException(String message) {
        super(message);
    }
}
