package z;

/**
 * A bundle of tags attached to images; b is the empty one.
 */
public class e2_2 {
    public static final e2_2 b = new e2_2();
}
