package androidx.appcompat.widget;

/**
 * Removes a child view at a position from its parent.
 */
public interface w0_2 {
    void removeItemAt(int index);
}
