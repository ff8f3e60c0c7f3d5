package u0;

/**
 * The callbacks of an encoder's codec: k the encoder.
 */
public final class n_2 {
    public final p_2 k;

    public n_2(p_2 encoder) {
        this.k = encoder;
    }
}
