package u0;

/**
 * The surface input of a video encoder (frames arrive through a surface rather than buffers).
 * No member is called by the callers.
 */
public final class o_2 {
}
