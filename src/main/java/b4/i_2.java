package b4;

/**
 * Where events are sent: a the name of the transport backend.
 */
public final class i_2 {
    public final String a;

    public i_2(String a) {
        this.a = a;
    }
}
