package scheduling;

/**
 * Resends stored events through a sender.
 */
public class StoreDispatch {
    public final Object store;
    public final Sender sender;

    public StoreDispatch(Object store, Sender sender) {
        this.store = store;
        this.sender = sender;
    }

    /** Sends one event record. */
    public interface Sender {
        void send(transport.EventRecord record, int attempt, boolean retry);
    }
}
