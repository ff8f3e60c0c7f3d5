// Stand-in for the camera library's relay of camera-access priority changes (camera device host).
package device;

import android.hardware.camera2.CameraManager;

public final class CameraAvailabilityRelay {
    public final CameraManager.AvailabilityCallback callback;

    public CameraAvailabilityRelay(CameraManager.AvailabilityCallback callback) {
        this.callback = callback;
    }
}
