package video;

/**
 * Told the result of a session step.
 */
public interface ErrorCallback {
    void onResult(Object result);
}
