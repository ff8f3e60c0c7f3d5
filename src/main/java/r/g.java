package r;

import android.hardware.camera2.CameraCaptureSession;

/**
 * A capture session wrapper from API 28 on.
 */
public class g {
    public final CameraCaptureSession a;
    public final Object b;

    public g(CameraCaptureSession session, Object extra) {
        this.a = session;
        this.b = extra;
    }
}
