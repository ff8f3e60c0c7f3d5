package imaging;

/**
 * The image inside a captured frame.
 */
public interface CameraImage {
}
