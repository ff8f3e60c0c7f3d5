package c4;

/**
 * A transport backend, looked up by name in a BackendRegistry.
 */
public interface TransportBackend {
}
