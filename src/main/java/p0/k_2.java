package p0;

import android.hardware.camera2.CameraCaptureSession;

/**
 * A capture session wrapper below API 28, with the handler holder its callbacks run on.
 */
public class k_2 {
    public final CameraCaptureSession a;
    public final u8.c_2 b;

    public k_2(CameraCaptureSession session, u8.c_2 handlerHolder) {
        this.a = session;
        this.b = handlerHolder;
    }
}
