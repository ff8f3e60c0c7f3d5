package d0;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

/**
 * Future helpers.
 */
public final class FutureCompat {
    /** A future already completed with value. */
    public static ListenableFuture toFuture(Object value) {
        return CallbackToFutureAdapter.getFuture(completer -> {
            completer.set(value);
            return "immediate";
        });
    }

    /** A future that completes as source does; cancelling it leaves source running. */
    public static ListenableFuture wrap(ListenableFuture source) {
        if (source.isDone()) {
            return source;
        }
        return CallbackToFutureAdapter.getFuture(completer -> {
            source.addListener(() -> {
                try {
                    completer.set(source.get());
                } catch (ExecutionException e) {
                    completer.setException(e.getCause());
                } catch (CancellationException e) {
                    completer.setCancelled();
                } catch (InterruptedException e) {
                    completer.setException(e);
                }
            }, Runnable::run);
            return "nonCancellationPropagating[" + source + "]";
        });
    }
}
