package z;

/**
 * The time base of a camera's frame timestamps, handed from a surface request to the recorder.
 * No member is read by the callers.
 */
public final class f2_2 {
}
