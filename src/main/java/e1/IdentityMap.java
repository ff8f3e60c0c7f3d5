package e1;

import java.util.IdentityHashMap;

/**
 * A map keyed by object identity.
 */
public class IdentityMap extends IdentityHashMap<Object, Object> {
}
