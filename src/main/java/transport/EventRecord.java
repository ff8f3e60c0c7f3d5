package transport;

/**
 * One stored event.
 */
public interface EventRecord {
}
