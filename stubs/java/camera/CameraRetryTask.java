// Stand-in for the camera library's delayed open retry (camera device host).
package camera;

public final class CameraRetryTask {
    public final CameraController controller;

    public CameraRetryTask(CameraController controller) {
        this.controller = controller;
    }
}
