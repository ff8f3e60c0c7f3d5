package androidx.recyclerview.widget;

/**
 * A font configuration found by a6.wb_2: b the loader of its emoji metadata.
 */
public final class z_2 {
    public final Object b;

    public z_2(Object b) {
        this.b = b;
    }
}
