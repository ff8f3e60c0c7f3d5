package support;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Holds a result sink set when a task ends.
 */
public class ResultHolder {
    public final AtomicReference<Object> sink = new AtomicReference<>();
}
