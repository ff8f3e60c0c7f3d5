/*
 * Acts as a texture-view listener whose behaviour depends on kind: 0 serves a CameraPreview
 * target, and any other value serves a u_2 target. Kind 0 treats availability as a size change,
 * only builds a Size there, and returns false on destroy. Other kinds keep the current texture in
 * the target's f. When a texture appears they signal h.l or call h(). On destroy they keep the
 * texture while future g is pending. On a frame update they complete the Completer placed in the
 * target's k when CameraStateHolder.i creates the implementation.
 */
package scan.barcode;

import a6.zd;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

import androidx.core.content.ContextCompat;

import com.journeyapps.barcodescanner.CameraPreview;

import java.util.Objects;
import java.util.concurrent.Executor;

import com.google.common.util.concurrent.ListenableFuture;
import com.journeyapps.barcodescanner.Size;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import x0.u_2;

public final class TextureListener implements TextureView.SurfaceTextureListener {

    public final int kind;
    public final Object target;

    public TextureListener(final int kind, final Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onSurfaceTextureAvailable(final SurfaceTexture surface, final int width, final int height) {
        switch (kind) {
            case 0: onSurfaceTextureSizeChanged(surface, width, height); break;
            default: {
                zd.a("TextureViewImpl");
                final u_2 tvi = ((u_2) target);
                tvi.f = surface;
                // Uses the pending future g to decide: if it exists, h.l.a() is signalled;
                // otherwise h() is called.
                if (tvi.g != null) {
                    tvi.h.getClass();
                    Objects.toString(tvi.h);
                    zd.a("TextureViewImpl");
                    tvi.h.l.a();
                } else { tvi.h(); }
                break;
            }
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(final SurfaceTexture surface) {
        // Returning true lets the TextureView release the texture after this callback, and false
        // leaves releasing it to this code.
        boolean ret = true;
        switch (kind) {
            case 0: ret = false; break;
            default:
                final u_2 tvi = (u_2) target;
                tvi.f = null;
                ListenableFuture s = tvi.g;
                // While g is pending, the texture is kept in j and not released. A p0.k_2 built
                // from this listener and the texture runs on the main thread once g finishes.
                if (s != null) {
                    p0.k_2 c = new p0.k_2(this, 29, surface);
                    Executor e = ContextCompat.getMainExecutor(tvi.e.getContext());
                    s.addListener(new d0.i_2(s, 0, c), e);
                    tvi.j = surface;
                    ret = false;
                } else { zd.a("TextureViewImpl"); }
                break;
        }
        return ret;
    }

    private void releaseTexture(final SurfaceTexture surface) {}

    @Override
    public void onSurfaceTextureSizeChanged(final SurfaceTexture surface, final int width, final int height) {
        switch (kind) {
            case 0:
                final CameraPreview CP = (CameraPreview) target;
                // The served CameraPreview keeps its surface size (p) and start step (f()) private and
                // listens to its own texture view.
                Size surfaceSize = new Size(width, height);
                break;
            // Other kinds only call zd.a on a size change.
            default: zd.a("TextureViewImpl"); break;
        }
    }

    @Override
    public void onSurfaceTextureUpdated(final SurfaceTexture surface) {
        switch (kind) {
            case 0: break;
            default: {
                final u_2 tvi = ((u_2) target);
                // getAndSet(null) takes the Completer once. The first update after it is stored
                // completes it with null, and later updates find null and do nothing.
                CallbackToFutureAdapter.Completer pending = (CallbackToFutureAdapter.Completer) tvi.k.getAndSet(null);
                if (pending != null) pending.set(null);
                break;
            }
        }
    }
}
