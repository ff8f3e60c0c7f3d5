package r;

import android.hardware.camera2.CameraCaptureSession;

import java.util.concurrent.Executor;

/**
 * A capture session state callback told on an executor: a the callback, b the executor its
 * calls are posted to (as TaskRunner tasks).
 */
public final class f_2 {
    public final CameraCaptureSession.StateCallback a;
    public final Executor b;

    public f_2(Executor executor, CameraCaptureSession.StateCallback callback) {
        this.b = executor;
        this.a = callback;
    }
}
