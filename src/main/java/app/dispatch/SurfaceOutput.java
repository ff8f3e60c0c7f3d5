package app.dispatch;

import androidx.concurrent.futures.CallbackToFutureAdapter;

/**
 * A camera output surface; closeCompleter finishes its close future.
 */
public class SurfaceOutput {
    public CallbackToFutureAdapter.Completer closeCompleter;
}
