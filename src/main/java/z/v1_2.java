package z;

/**
 * The session configuration builder that collects the configurations of several use cases.
 */
public final class v1_2 extends u1_2 {
}
