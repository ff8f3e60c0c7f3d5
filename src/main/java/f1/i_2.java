package f1;

import androidx.concurrent.futures.CallbackToFutureAdapter;

/**
 * Completes a future made by a6.ListenableFutureAdapter: b(value) with a value, d(failure) with a
 * failure (the concurrent-futures library's Completer).
 */
public final class i_2 {
    public final CallbackToFutureAdapter.Completer<Object> a;

    public i_2(CallbackToFutureAdapter.Completer<Object> a) {
        this.a = a;
    }

    public boolean b(Object value) {
        return a.set(value);
    }

    public boolean d(Throwable failure) {
        return a.setException(failure);
    }
}
