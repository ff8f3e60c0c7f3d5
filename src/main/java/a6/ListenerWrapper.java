package a6;

/**
 * Wraps the listener object a client reports to.
 */
public class ListenerWrapper {
    public final Object listener;

    public ListenerWrapper(Object listener) {
        this.listener = listener;
    }
}
