package capture;

/**
 * Told of each image available from a reader.
 */
public interface ImageListener {
    void onImage(ImageProxy imageProxy);
}
