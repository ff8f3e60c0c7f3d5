package x;

import java.util.concurrent.Executor;

/**
 * A request for a preview surface: e the camera asking; c() registers the transform listener.
 */
public class m1_2 {
    public final z.b0_2 e;
    public Executor listenerExecutor;
    public Object listener;

    public m1_2(z.b0_2 camera) {
        this.e = camera;
    }

    public void c(Executor executor, Object listener) {
        this.listenerExecutor = executor;
        this.listener = listener;
    }
}
