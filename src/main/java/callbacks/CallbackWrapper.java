package callbacks;

/** Holds the receiver a value is handed to on another thread (CallbackRunnable). */
public final class CallbackWrapper {
    public final ValueReceiver delegate;

    public CallbackWrapper(ValueReceiver delegate) {
        this.delegate = delegate;
    }
}
