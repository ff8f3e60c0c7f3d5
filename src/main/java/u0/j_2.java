package u0;

/**
 * Callback of the video encoder: m(error) is told when encoding fails.
 */
public interface j_2 {
    void m(Exception error);
}
