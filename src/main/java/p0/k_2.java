package p0;

import android.hardware.camera2.CameraCaptureSession;

/**
 * Merged holder chosen by kind: 0 a capture session wrapper below API 28 (a the session, b the
 * handler holder its callbacks run on); 29 the release of a texture listener's surface once its
 * surface future is done (a the listener, b the SurfaceTexture).
 */
public class k_2 implements Runnable {
    public final int kind;
    public final Object a;
    public final Object b;

    public k_2(CameraCaptureSession session, u8.c_2 handlerHolder) {
        this.kind = 0;
        this.a = session;
        this.b = handlerHolder;
    }

    public k_2(Object listener, int kind, Object surface) {
        this.kind = kind;
        this.a = listener;
        this.b = surface;
    }

    @Override
    public void run() {
        if (kind == 29) {
            ((android.graphics.SurfaceTexture) b).release();
        }
    }
}
