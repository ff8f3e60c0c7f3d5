package sensor;

/**
 * A rotation listener's key: its offset and whether its rotation is mirrored.
 */
public class CacheKey {
    public final int offset;
    public final boolean inverted;

    public CacheKey(int offset, boolean inverted) {
        this.offset = offset;
        this.inverted = inverted;
    }
}
