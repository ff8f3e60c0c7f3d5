package z3;

/**
 * The transport backend that sends events to the collection server: a(event) is the event as
 * sent, with the metadata the backend adds (none here).
 */
public class c_2 implements c4.f_2 {
    public b4.h a(b4.h event) {
        return event;
    }
}
