package camera;

import java.util.concurrent.Executor;

/**
 * Applies session configuration on its camera executor.
 */
public class SessionConfigurer {
    public final Executor executor;

    public SessionConfigurer(Executor executor) {
        this.executor = executor;
    }
}
