// Stand-in for the camera library's camera state holder (camera device host).
package state;

public final class CameraState {
    public Object pendingCallback;
}
