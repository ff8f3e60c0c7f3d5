package camera;

/**
 * Zero-shutter-lag control: imageWriter receives the images kept for reprocessing.
 */
public class ZslControl {
    public Object imageWriter;
}
