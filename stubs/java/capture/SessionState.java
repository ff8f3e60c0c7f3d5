// Stand-in for the camera library's capture-session state (camera device host): who hears about
// frames, on which executor, and whether the session was cancelled.
package capture;

import java.util.concurrent.Executor;

public final class SessionState {
    public final Object lock = new Object();
    public Object listener;
    public Executor executor;
    public boolean cancelled;

    public void cancel() {
        cancelled = true;
    }
}
