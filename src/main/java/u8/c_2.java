package u8;

/**
 * Holder chosen by kind: b the held object (a Context for the package-name provider, a Handler
 * for the capture-session executor).
 */
public class c_2 {
    public final int a;
    public final Object b;

    public c_2(int kind, Object value) {
        this.a = kind;
        this.b = value;
    }

    /** Told when the toolbar's menu changes mode; no kind reacts. */
    public void k(androidx.appcompat.view.menu.MenuBuilder menu) {
    }
}
