package androidx.recyclerview.widget;

/**
 * An item's position before or after a layout: b left, c top.
 */
public class k0_2 {
    public int b;
    public int c;
}
