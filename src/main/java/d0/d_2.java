package d0;

import androidx.concurrent.futures.CallbackToFutureAdapter;

/**
 * A future chain whose completer b is attached once.
 */
public class d_2 {
    public CallbackToFutureAdapter.Completer b;
}
