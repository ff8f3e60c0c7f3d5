package tasks;

/**
 * An action handed over to run later.
 */
public interface DeferredAction {
    void execute();
}
