package x;

/**
 * Something to close when a future fails.
 */
public interface Resource {
    void close() throws Exception;
}
