package scan.barcode;

/**
 * A decoder thread's preview-frame callback: owner the CameraThreadHolder whose frames it takes.
 */
public final class l_2 {
    public final CameraThreadHolder owner;

    public l_2(CameraThreadHolder owner) {
        this.owner = owner;
    }
}
