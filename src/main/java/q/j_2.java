package q;

import android.hardware.camera2.CameraCharacteristics;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * The camera control of the camera2 layer: e the camera's characteristics, i its zoom control,
 * b the listeners of capture results, y the capture callbacks, w the capture requests submitted.
 * y() updates the repeating session and gives the update's id; x(requests) submits capture
 * requests; n(listener) adds a capture result listener; s(mode) and r(characteristics, mode) give
 * the auto-focus and auto-exposure mode to use for a wanted mode.
 */
public final class j_2 {
    public final r.CameraCharacteristicsCompat e;
    public final ZoomControl i;
    public final g b = new g();
    public final g y = new g();
    public final List<Object> w = new ArrayList<>();
    private long sessionUpdateId;

    public j_2(r.CameraCharacteristicsCompat characteristics, ZoomControl zoomControl) {
        this.e = characteristics;
        this.i = zoomControl;
    }

    public synchronized long y() {
        return ++sessionUpdateId;
    }

    public void x(List requests) {
        w.addAll(requests);
    }

    public void n(q0_2 listener) {
        ((HashSet) b.b).add(listener);
    }

    /** The wanted auto-focus mode if supported, else continuous-picture, else auto, else off. */
    public int s(int preferredMode) {
        final int[] modes = e.a(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES);
        if (modes == null) {
            return CameraCharacteristics.CONTROL_AF_MODE_OFF;
        }
        if (contains(modes, preferredMode)) {
            return preferredMode;
        }
        if (contains(modes, CameraCharacteristics.CONTROL_AF_MODE_CONTINUOUS_PICTURE)) {
            return CameraCharacteristics.CONTROL_AF_MODE_CONTINUOUS_PICTURE;
        }
        if (contains(modes, CameraCharacteristics.CONTROL_AF_MODE_AUTO)) {
            return CameraCharacteristics.CONTROL_AF_MODE_AUTO;
        }
        return CameraCharacteristics.CONTROL_AF_MODE_OFF;
    }

    /** The wanted auto-exposure mode if supported, else on, else off. */
    public static int r(r.CameraCharacteristicsCompat characteristics, int preferredMode) {
        final int[] modes = characteristics.a(CameraCharacteristics.CONTROL_AE_AVAILABLE_MODES);
        if (modes == null) {
            return CameraCharacteristics.CONTROL_AE_MODE_OFF;
        }
        if (contains(modes, preferredMode)) {
            return preferredMode;
        }
        if (contains(modes, CameraCharacteristics.CONTROL_AE_MODE_ON)) {
            return CameraCharacteristics.CONTROL_AE_MODE_ON;
        }
        return CameraCharacteristics.CONTROL_AE_MODE_OFF;
    }

    private static boolean contains(int[] modes, int mode) {
        for (int each : modes) {
            if (each == mode) {
                return true;
            }
        }
        return false;
    }
}
