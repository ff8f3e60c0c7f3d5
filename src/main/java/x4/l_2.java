package x4;

/**
 * Holder of an observed value source: b the live value that observers are moved between.
 */
public final class l_2 {
    public final Object b;

    public l_2(Object b) {
        this.b = b;
    }
}
