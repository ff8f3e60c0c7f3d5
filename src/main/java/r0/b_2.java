package r0;

/**
 * The state of an encoder's input buffer provider: whether it takes data.
 */
public enum b_2 {
    ACTIVE,
    INACTIVE
}
