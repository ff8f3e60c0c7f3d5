package registry;

import java.util.HashMap;
import java.util.Map;

/**
 * Services registered under keys: get(key) the one under a key (null when none); routerKey the
 * key of the pipeline router.
 */
public class ServiceRegistry {
    public static core.ServiceKey routerKey;

    public final Map<core.ServiceKey, Object> services = new HashMap<>();

    public Object get(core.ServiceKey key) {
        return services.get(key);
    }
}
