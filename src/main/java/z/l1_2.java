package z;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A bundle of config options: a each option with its value, b each option with its priority.
 * i(bundle) makes a copy that later changes to the source do not reach.
 */
public class l1_2 {
    public final Map<Object, Object> a;
    public final Map<Object, j0_2> b;

    public l1_2(Map<Object, Object> values, Map<Object, j0_2> priorities) {
        this.a = values;
        this.b = priorities;
    }

    public static l1_2 i(l1_2 source) {
        return new l1_2(new LinkedHashMap<>(source.a), new LinkedHashMap<>(source.b));
    }
}
