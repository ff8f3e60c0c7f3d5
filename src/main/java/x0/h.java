package x0;

/**
 * Preview implementation mode.
 */
public enum h {
    PERFORMANCE,
    COMPATIBLE
}
