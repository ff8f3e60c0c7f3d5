package output;

/**
 * Queues images back into a camera session.
 */
public interface ImageWriter {
    void queueImage(imaging.CameraImage image);
}
