package persistence;

/**
 * A handle on the local event store.
 */
public interface EventStoreHandle {
}
