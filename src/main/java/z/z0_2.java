package z;

/**
 * Told when a reader has an image available.
 */
public interface z0_2 {
    void a(r1_2 reader);
}
