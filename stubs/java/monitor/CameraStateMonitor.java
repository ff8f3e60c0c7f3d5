// Stand-in for the camera library's camera-state monitor (camera device host).
package monitor;

public final class CameraStateMonitor {
    public final Object controller;

    public CameraStateMonitor(Object controller) {
        this.controller = controller;
    }
}
