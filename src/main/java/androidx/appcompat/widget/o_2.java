package androidx.appcompat.widget;

/**
 * The action menu view's item-click listener.
 */
public interface o_2 {
}
