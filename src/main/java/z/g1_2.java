package z;

import java.util.LinkedHashMap;

/**
 * The changeable bundle of config options: k() makes an empty one; r(option, value) sets an
 * option, s(option, priority, value) sets it with a priority.
 */
public final class g1_2 extends l1_2 {
    public g1_2() {
        super(new LinkedHashMap<>(), new LinkedHashMap<>());
    }

    public static g1_2 k() {
        return new g1_2();
    }

    public void r(Object option, Object value) {
        a.put(option, value);
    }

    public void s(Object option, j0_2 priority, Object value) {
        a.put(option, value);
        b.put(option, priority);
    }
}
