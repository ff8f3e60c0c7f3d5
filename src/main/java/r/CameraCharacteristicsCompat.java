package r;

import android.hardware.camera2.CameraCharacteristics;

/**
 * A camera's characteristics: a(key) reads one (null when the camera does not report it).
 */
public final class CameraCharacteristicsCompat {
    public final CameraCharacteristics characteristics;

    public CameraCharacteristicsCompat(CameraCharacteristics characteristics) {
        this.characteristics = characteristics;
    }

    public <T> T a(CameraCharacteristics.Key<T> key) {
        return characteristics.get(key);
    }
}
