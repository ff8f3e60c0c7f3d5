package p0;

import android.hardware.camera2.CameraCaptureSession;

import app.security2.StatusCallback;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Merged holder chosen by kind: 0 a capture session wrapper below API 28 (a the session, b the
 * handler holder its callbacks run on); 3 a recorder's hearing that a video encoder session is
 * configured (a the p0.n_2 setup, told the i0.g session b; this is told as a d0.FutureCallback); 21 the end of a
 * key migration round started by BackendClient.runMigration (a the AtomicBoolean that records
 * whether the waiting request may go on, b the CountDownLatch the waiting thread is released by,
 * c passed as false and not read); 29 the release of a texture listener's surface once its
 * surface future is done (a the listener, b the SurfaceTexture).
 */
public class k_2 implements Runnable, StatusCallback, d0.FutureCallback {
    public final int kind;
    public final Object a;
    public final Object b;
    public final boolean c;

    public k_2(CameraCaptureSession session, u8.c_2 handlerHolder) {
        this.kind = 0;
        this.a = session;
        this.b = handlerHolder;
        this.c = false;
    }

    public k_2(Object listener, int kind, Object surface) {
        this.kind = kind;
        this.a = listener;
        this.b = surface;
        this.c = false;
    }

    public k_2(Object first, Object second, boolean flag, int kind) {
        this.kind = kind;
        this.a = first;
        this.b = second;
        this.c = flag;
    }

    @Override
    public void run() {
        if (kind == 29) {
            ((android.graphics.SurfaceTexture) b).release();
        }
    }

    @Override
    public void onComplete(String message, boolean proceed) {
        ((AtomicBoolean) a).set(proceed);
        ((CountDownLatch) b).countDown();
    }

    @Override
    public void onSuccess(Object result) {
        if (kind == 3) {
            ((d0.FutureCallback) a).onSuccess(b);
        } else if (kind == 29) {
            run();
        }
    }

    @Override
    public void onFailure(Throwable failure) {
    }
}
