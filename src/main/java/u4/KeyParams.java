package u4;

/**
 * A MAC's algorithm name and key.
 */
public class KeyParams {
    public final Object algorithm;
    public final Object key;

    public KeyParams(Object algorithm, Object key) {
        this.algorithm = algorithm;
        this.key = key;
    }
}
