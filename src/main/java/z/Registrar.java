package z;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the resolvers registered with it.
 */
public class Registrar {
    public final List<Object> registered = new ArrayList<>();

    public void register(Object resolver) {
        registered.add(resolver);
    }
}
