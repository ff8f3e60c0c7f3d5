package z;

/**
 * The priority a config option is set with.
 */
public enum j0_2 {
    HIGH_PRIORITY_REQUIRED
}
