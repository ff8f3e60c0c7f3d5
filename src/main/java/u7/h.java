package u7;

/**
 * Rotation callback of a camera preview: b the CameraPreview whose camera is restarted.
 */
public class h {
    public final Object b;

    public h(Object cameraPreview) {
        this.b = cameraPreview;
    }
}
