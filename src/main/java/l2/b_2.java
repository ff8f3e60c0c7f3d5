package l2;

import java.util.Map;

/**
 * A snapshot of stored preferences: a() maps each key to its value.
 */
public abstract class b_2 {
    public abstract Map<d_2, Object> a();
}
