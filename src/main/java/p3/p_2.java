package p3;

import com.journeyapps.barcodescanner.CameraPreview;

/**
 * Runnable chosen by kind; kind 13 restarts a camera preview after the display rotated (target a
 * u7.h holding the preview).
 */
public final class p_2 implements Runnable {
    public final int kind;
    public final Object target;

    public p_2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        CameraPreview cameraPreview = (CameraPreview) ((u7.h) target).b;
        cameraPreview.pause();
        cameraPreview.resume();
    }
}
