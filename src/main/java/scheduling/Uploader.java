package scheduling;

/**
 * Uploads the events of a store.
 */
public class Uploader {
    public final persistence.EventStore store;

    public Uploader(persistence.EventStore store) {
        this.store = store;
    }
}
