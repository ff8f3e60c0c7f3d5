package fetch;

import java.util.concurrent.Executor;

/**
 * A fetch run on its context's executor.
 */
public class FetchTask {
    public final Context context;

    public final java.util.concurrent.Callable<Object> work;

    public FetchTask(Context context, java.util.concurrent.Callable<Object> work) {
        this.context = context;
        this.work = work;
    }

    /** Where a fetch runs. */
    public static class Context {
        public final Executor executor;

        public Context(Executor executor) {
            this.executor = executor;
        }
    }
}
