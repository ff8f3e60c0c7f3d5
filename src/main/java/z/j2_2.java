package z;

/**
 * A use case's session configuration.
 */
public class j2_2 {
}
