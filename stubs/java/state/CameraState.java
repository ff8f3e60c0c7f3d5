// Stand-in for the camera library's camera state holder (camera device host): whether the camera control is
// active, whether a session update waits for it, the control that applies the update (a camera.SessionConfigurer),
// the executor its completion runs on, and the completer of the update's future.
package state;

public final class CameraState {
    public Object pendingCallback;
    public boolean active;
    public boolean pendingStart;
    public Object controller;
    public Object executor;
}
