package z3;

/**
 * The transport backend that sends events to the collection server: decorate(event) is the event
 * as sent, with the metadata the backend adds (none here).
 */
public class CctBackend implements c4.TransportBackend {
    public b4.h decorate(b4.h event) {
        return event;
    }
}
