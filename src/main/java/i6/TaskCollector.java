package i6;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects tasks until they are drained.
 */
public class TaskCollector {
    public final List<Object> tasks = new ArrayList<>();
}
