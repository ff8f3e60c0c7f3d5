package transport;

import java.util.Map;

/**
 * Sends requests through its delegate (a CallbackDispatcher of kind 2 runs the send and tells the
 * outcome to an error callback).
 */
public class RequestSender {
    public final Sender delegate;

    public RequestSender(Sender delegate) {
        this.delegate = delegate;
    }

    /** Sends one request with its headers. */
    public interface Sender {
        void send(core.RequestData request, Map headers);
    }
}
