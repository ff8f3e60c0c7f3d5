package sync;

/**
 * Work run inside a store transaction.
 */
public interface TaskAction {
    Object call();
}
