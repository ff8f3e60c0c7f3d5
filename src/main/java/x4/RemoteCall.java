package x4;

/**
 * A call made on a connected play-services client that completes the given task.
 */
public interface RemoteCall {
    void accept(Object client, Object task);
}
