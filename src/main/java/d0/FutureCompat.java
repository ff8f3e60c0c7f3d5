package d0;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.google.common.util.concurrent.ListenableFuture;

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
}
