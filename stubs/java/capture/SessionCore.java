// Stand-in for the camera library's capture session (camera device host): its state and the
// request waiting to be sent to the camera.
package capture;

public final class SessionCore {
    public final Object lock = new Object();
    public final SessionState state = new SessionState();
    public Object pendingRequest;

    /** Drops the request that was waiting for the camera. */
    public void clearPendingRequest() {
        pendingRequest = null;
    }
}
