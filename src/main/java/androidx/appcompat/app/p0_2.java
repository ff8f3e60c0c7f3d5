package androidx.appcompat.app;

import androidx.appcompat.widget.Toolbar;

/**
 * An action bar backed by a Toolbar: a the toolbar, b the window callback wrapper.
 */
public class p0_2 {
    public final Toolbar a;
    public final a0_2 b;

    public p0_2(Toolbar toolbar, a0_2 windowCallback) {
        this.a = toolbar;
        this.b = windowCallback;
    }
}
