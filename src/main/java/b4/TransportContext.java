package b4;

/**
 * Where events are sent: the name of the transport backend.
 */
public final class TransportContext {
    public final String backendName;

    public TransportContext(String backendName) {
        this.backendName = backendName;
    }
}
