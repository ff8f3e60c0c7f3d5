package z;

import java.util.Collections;
import java.util.List;

/**
 * A read-only view of a component list.
 */
public final class ComponentInfo {
    public static List<Object> infoOf(ComponentList list) {
        return Collections.unmodifiableList(list);
    }
}
