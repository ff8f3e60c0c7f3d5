package messaging;

/**
 * Holds the pre-warning page that the PRE_WARN reply carried; body stays null when there is none.
 */
public final class MessageSender {
    public String body;
}
