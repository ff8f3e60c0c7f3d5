// Stand-in for the camera library's camera implementation (camera device host): with no camera
// the states only change on request and nothing is opened.
package camera;

import android.util.Log;

import java.util.LinkedHashSet;
import java.util.Set;

public final class CameraController {
    public int state = 1;
    /** Active resuming mode: a camera waiting to open is opened again when this is switched on. */
    public boolean enabled;
    public int errorCode;
    public boolean configAndCloseStarted;
    public boolean configAndCloseRequested;
    public final Set<Object> openSessions = new LinkedHashSet<>();
    public ErrorHandler errorHandler = () -> Log.e("CameraController", "camera error");

    public interface ErrorHandler {
        void onError();
    }

    public static String describeError(int errorCode) {
        return "ERROR " + errorCode;
    }

    public void log(String message) {
        Log.d("CameraController", message);
    }

    public void finishClose() {
        state = 5;
    }

    public void openCamera(boolean fromReopen) {
        log("no camera on this host to open");
    }

    public void forceOpenCamera(boolean fromReopen) {
        openCamera(fromReopen);
    }

    public void continueOpen() {
        openCamera(false);
    }
}
