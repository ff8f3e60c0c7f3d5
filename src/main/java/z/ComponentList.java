package z;

import java.util.ArrayList;

/**
 * An ordered list of components.
 */
public class ComponentList extends ArrayList<Object> {
    public static ComponentList empty() {
        return new ComponentList();
    }
}
