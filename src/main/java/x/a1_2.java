package x;

/**
 * Provides surfaces for a preview.
 */
public interface a1_2 {
    void i(m1_2 request);
}
