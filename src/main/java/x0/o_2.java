package x0;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The camera library's preview view with its internal state: k the camera info, i the point
 * mapping, b the implementation, a its mode, c the view it shows, d the transform, f the stream
 * state, g_2 the current stream observer.
 */
public class o_2 extends FrameLayout {
    public Object k;
    public final l_2 i = new l_2();
    public k_2 b;
    public h a = h.PERFORMANCE;
    public View c;
    public Object d;
    public Object f;
    public final AtomicReference<e_2> g_2 = new AtomicReference<>();

    public o_2(Context context) {
        super(context);
        this.c = new View(context);
    }

    /** Whether the request needs a texture view: in compatible mode. */
    public static boolean c(x.m1_2 request, h mode) {
        return mode == h.COMPATIBLE;
    }
}
