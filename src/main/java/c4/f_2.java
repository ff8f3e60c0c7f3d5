package c4;

/**
 * A transport backend, looked up by name in an e_2 registry.
 */
public interface f_2 {
}
