package androidx.appcompat.widget;

/**
 * Marker for the toolbar's menu-item listener.
 */
public interface j2_2 {
}
