package d0;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.ExecutionException;

/**
 * Runs a follow-up once a future is done (kind 0): a FutureCallback is told the future's value or
 * its failure, a Runnable is run whatever the outcome.
 */
public final class i_2 implements Runnable {
    public final ListenableFuture future;
    public final int kind;
    public final Object then;

    public i_2(ListenableFuture future, int kind, Object then) {
        this.future = future;
        this.kind = kind;
        this.then = then;
    }

    @Override
    public void run() {
        if (!(then instanceof FutureCallback)) {
            ((Runnable) then).run();
            return;
        }
        FutureCallback callback = (FutureCallback) then;
        Object value;
        try {
            value = future.get();
        } catch (ExecutionException e) {
            callback.onFailure(e.getCause());
            return;
        } catch (Throwable t) {
            callback.onFailure(t);
            return;
        }
        callback.onSuccess(value);
    }
}
