package z;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Builder of a capture session's configuration: b the builder of its repeating capture request,
 * e the surfaces the session outputs to.
 */
public class u1_2 {
    public final x.e1_2 b = new x.e1_2();
    public final Set<Object> e = new LinkedHashSet<>();
}
