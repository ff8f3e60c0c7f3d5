package app.dispatch;

import androidx.concurrent.futures.CallbackToFutureAdapter;

/**
 * A future set from outside; completer finishes it.
 */
public class SettableOutput {
    public CallbackToFutureAdapter.Completer completer;
}
