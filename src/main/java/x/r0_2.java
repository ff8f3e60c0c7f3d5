package x;

/**
 * A camera image: m() width, getHeight(), o() its info.
 */
public interface r0_2 {
    int m();

    int getHeight();

    j0_2 o();
}
