package z;

/**
 * Has a configuration.
 */
public interface a1_2 {
    k0_2 getConfig();
}
