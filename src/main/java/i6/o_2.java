package i6;

/**
 * An image reader that another one wraps.
 */
public interface o_2 extends z.r1_2 {
}
