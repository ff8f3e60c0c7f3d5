package a6;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.google.common.util.concurrent.ListenableFuture;

/**
 * a(resolver) makes a future that the resolver completes through the completer it is handed
 * (the concurrent-futures library's CallbackToFutureAdapter).
 */
public final class ListenableFutureAdapter {
    public static <T> ListenableFuture<T> a(CallbackToFutureAdapter.Resolver<T> resolver) {
        return CallbackToFutureAdapter.getFuture(resolver);
    }
}
