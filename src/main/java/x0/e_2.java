package x0;

/**
 * Follows a camera's stream state for a preview: the camera info, the observable it reports
 * to and the implementation in use.
 */
public class e_2 {
    public final Object cameraInfo;
    public final Object streamState;
    public final k_2 implementation;

    public e_2(Object cameraInfo, Object streamState, k_2 implementation) {
        this.cameraInfo = cameraInfo;
        this.streamState = streamState;
        this.implementation = implementation;
    }
}
