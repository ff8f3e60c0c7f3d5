package x;

/**
 * A closable camera image with its info: b() its timestamp.
 */
public interface j0_2 extends AutoCloseable {
    long b();

    @Override
    void close();
}
