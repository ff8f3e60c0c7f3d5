package m0;

/**
 * Image info: tags, the tag bundle and the timestamp.
 */
public class i_2 {
    public final Object tags;
    public final z.e2_2 bundle;
    public final long timestamp;

    public i_2(Object tags, z.e2_2 bundle, long timestamp) {
        this.tags = tags;
        this.bundle = bundle;
        this.timestamp = timestamp;
    }
}
