package d0;

import com.google.common.util.concurrent.ListenableFuture;

/**
 * Runs a follow-up once a future is done; kind 0 runs it whatever the outcome.
 */
public final class i_2 implements Runnable {
    public final ListenableFuture future;
    public final int kind;
    public final Runnable then;

    public i_2(ListenableFuture future, int kind, Runnable then) {
        this.future = future;
        this.kind = kind;
        this.then = then;
    }

    @Override
    public void run() {
        then.run();
    }
}
