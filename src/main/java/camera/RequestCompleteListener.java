package camera;

import androidx.concurrent.futures.CallbackToFutureAdapter;

/**
 * Waits for a capture request to complete; errorCallback finishes its future.
 */
public class RequestCompleteListener {
    public CallbackToFutureAdapter.Completer errorCallback;
}
