package x0;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.atomic.AtomicReference;

/**
 * A texture-view preview implementation: e the view, f its current SurfaceTexture, g the pending surface future,
 * h the surface request it serves, j a texture kept until g is done, k the completer for the first
 * frame.
 */
public class u_2 extends k_2 {
    public TextureView e;
    public boolean i;
    public SurfaceTexture f;
    public ListenableFuture g;
    public Request h;
    public SurfaceTexture j;
    public AtomicReference<Object> k = new AtomicReference<>();

    public u_2() {
    }

    public u_2(android.widget.FrameLayout parent, Object transform) {
        this.e = new TextureView(parent.getContext());
    }

    @Override
    public void e(x.m1_2 request, Object onSurfaceNotInUse) {
        this.h = null;
    }

    /** Attaches the current texture to the request once both exist. */
    public void h() {
        if (f != null && h != null) {
            h.l.a();
        }
    }

    /** A surface request: l is told when the surface is ready. */
    public static class Request {
        public final Ready l;

        public Request(Ready ready) {
            this.l = ready;
        }
    }

    /** Told when the surface is ready. */
    public interface Ready {
        void a();
    }
}
