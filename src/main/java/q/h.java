package q;

/**
 * A camera of the camera2 layer as a device state callback names it.
 * No member is called by the callers.
 */
public final class h {
}
