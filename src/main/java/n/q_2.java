package n;

/**
 * The emoji library's background loader of its default font configuration: a the context whose
 * font provider is looked up (the lookup and loading run as a TaskRunner of kind 8).
 */
public final class q_2 {
    public final Object a;

    public q_2(Object context) {
        this.a = context;
    }
}
