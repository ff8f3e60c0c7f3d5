package d4;

/**
 * Supplies one value on request.
 */
public interface ValueProvider {
    Object get();
}
