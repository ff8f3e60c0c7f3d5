// Stand-in for the camera library's capture callback forwarded to another executor (camera device host): callback
// is the platform CameraCaptureSession.CaptureCallback the events go to.
package camera;

public final class CaptureCallbackHolder {
    public final Object callback;

    public CaptureCallbackHolder(Object callback) {
        this.callback = callback;
    }
}
