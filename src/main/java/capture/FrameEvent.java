package capture;

/**
 * A frame's rotation as the sensor reports it.
 */
public class FrameEvent {
    public final int rotationDegrees;

    public FrameEvent(int rotationDegrees) {
        this.rotationDegrees = rotationDegrees;
    }
}
