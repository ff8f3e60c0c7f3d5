package session;

/**
 * A video encoder session's configuration.
 */
public class SessionConfig {
}
