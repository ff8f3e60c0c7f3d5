package z;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the configs of the active use cases.
 */
public class y1_2 {
    public final List<z1_2> configs = new ArrayList<>();

    public void a(z1_2 config) {
        configs.add(config);
    }
}
