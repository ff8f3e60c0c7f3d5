package z;

/**
 * A use case's configuration.
 */
public class z1_2 {
}
