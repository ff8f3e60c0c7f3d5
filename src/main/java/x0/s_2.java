package x0;

import android.util.Size;

/**
 * The surface-view preview's handling of surface requests: h the implementation it belongs to,
 * b the request being served, a the size it wants, c the size of the holder's surface, d the
 * listener told when the surface is no longer in use, f whether the surface was provided, g set
 * while a request arriving now is to be finished at once. a() cancels the request being served;
 * b() provides the surface when the holder's surface has the wanted size.
 */
public final class s_2 {
    public final t_2 h;
    public Size a;
    public x.m1_2 b;
    public Size c;
    public Object d;
    public boolean f;
    public boolean g;

    public s_2(t_2 implementation) {
        this.h = implementation;
    }

    public void a() {
        if (b != null) {
            b.d();
        }
    }

    public boolean b() {
        if (f || b == null || a == null || !a.equals(c)) {
            return false;
        }
        f = true;
        return true;
    }
}
