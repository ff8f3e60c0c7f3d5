package futures;

/**
 * Creates a future for an input.
 */
public interface FutureSource {
    Object createFuture(Object input);
}
