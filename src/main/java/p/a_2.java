package p;

import android.hardware.camera2.CaptureRequest;

/**
 * Capture request options of the camera2 layer: a the options bundle they are read from.
 * J(key) names the option that sets a capture request key.
 */
public final class a_2 {
    public final z.l1_2 a;

    public a_2(z.l1_2 options) {
        this.a = options;
    }

    /** The option id of a capture request key. */
    public static String J(CaptureRequest.Key<?> key) {
        return "camera2.captureRequest.option." + key.getName();
    }
}
