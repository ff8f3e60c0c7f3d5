package z;

/**
 * A camera configuration.
 */
public class k0_2 {
}
