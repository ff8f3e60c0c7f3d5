package messaging;

/**
 * Where a messaging registration token comes from.
 */
public interface TokenSource {
}
