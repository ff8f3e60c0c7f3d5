// Stand-in for the camera library's scheduled camera reopen (camera device host).
package camera;

public final class ReopenRequest {
    public final CameraController controller;
    public boolean forceOpen;

    public ReopenRequest(CameraController controller) {
        this.controller = controller;
    }

    public boolean shouldForceOpen() {
        return forceOpen;
    }
}
