package p0;

/**
 * A surface of the video capture use case, as added to a capture session's configuration.
 * No member is called by the callers.
 */
public final class v {
}
