package x;

import android.util.Size;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import java.util.concurrent.Executor;

/**
 * A request for a preview surface: e the camera asking, b the surface size it wants, j the
 * completer of its cancellation future; c() registers the transform listener. a() tells whether
 * it has been serviced; d() answers that no surface will be provided.
 */
public class m1_2 {
    public final z.b0_2 e;
    public Size b;
    public CallbackToFutureAdapter.Completer<Void> j;
    public Executor listenerExecutor;
    public Object listener;
    private boolean serviced;

    public m1_2(z.b0_2 camera) {
        this.e = camera;
    }

    public void c(Executor executor, Object listener) {
        this.listenerExecutor = executor;
        this.listener = listener;
    }

    public synchronized boolean a() {
        return serviced;
    }

    /** Marks the request serviced without a surface; false when it already was serviced. */
    public synchronized boolean d() {
        if (serviced) {
            return false;
        }
        serviced = true;
        return true;
    }
}
