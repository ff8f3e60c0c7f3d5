package z;

/**
 * A camera's configuration for a use case.
 */
public class j_2 {
}
