package n2;

/**
 * Loader of the emoji metadata of a font configuration: a(callback) starts the load; the callback
 * is told how it ends.
 */
public interface h {
    void a(k_2 callback);
}
