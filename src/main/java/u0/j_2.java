package u0;

/**
 * Callback of the video encoder: m(error) is told when encoding fails, a() when encoding has
 * stopped.
 */
public interface j_2 {
    void m(Exception error);

    default void a() {
    }
}
