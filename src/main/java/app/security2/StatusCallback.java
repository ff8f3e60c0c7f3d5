package app.security2;

/**
 * Completion of a challenge-response or key-migration round. proceed is true when the request that waits for the
 * round may go on (a recoverable failure also lets it go on); message holds the failure text, empty on success.
 */
public interface StatusCallback {
    void onComplete(String message, boolean proceed);
}
