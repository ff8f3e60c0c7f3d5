package persistence;

/**
 * A reference to the local event store.
 */
public interface StoreHandleRef {
}
