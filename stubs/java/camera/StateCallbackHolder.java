// Stand-in for the camera library's device state callback forwarded to another executor (camera device host):
// callback is the platform CameraDevice.StateCallback the events go to.
package camera;

public final class StateCallbackHolder {
    public final Object callback;

    public StateCallbackHolder(Object callback) {
        this.callback = callback;
    }
}
