package c4;

/**
 * Registry of transport backends: get(name) gives the backend registered under that name, or null.
 */
public interface BackendRegistry {
    TransportBackend get(String name);
}
