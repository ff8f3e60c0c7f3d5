package capture;

/**
 * A captured frame.
 */
public interface ImageProxy {
    imaging.CameraImage getImage();
}
