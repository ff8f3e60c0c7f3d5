package functions;

/**
 * Receives one value; the merged dispatch consumers implement it.
 */
public interface Consumer2 {
    void accept(Object value);
}
