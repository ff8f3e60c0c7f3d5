package camera;

/**
 * Hands camera state events to whoever observes them.
 */
public interface ResultDispatcher {
    void handle(Object event);
}
