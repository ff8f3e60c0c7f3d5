package n2;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * The callback a metadata load reports to: it passes the outcome on to the caller's callback a
 * and shuts the loading executor b down once the load has ended.
 */
public final class k_2 {
    public final a6.bc a;
    public final ThreadPoolExecutor b;

    public k_2(a6.bc callback, ThreadPoolExecutor executor) {
        this.a = callback;
        this.b = executor;
    }

    /** The load failed: the caller's callback hears why, and the executor's threads end. */
    public void a(Throwable failure) {
        try {
            a.a(failure);
        } finally {
            b.shutdown();
        }
    }
}
