package u0;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The buffer input of an encoder: a its state observers with the executor each is told on, b its
 * current state.
 */
public final class l_2 {
    public final Map<Object, Object> a = new LinkedHashMap<>();
    public r0.b_2 b = r0.b_2.INACTIVE;
}
