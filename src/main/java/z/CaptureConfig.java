package z;

import java.util.Collections;
import java.util.List;

/**
 * The configuration of one capture request, as x.e1_2 builds it: its template, whether it also
 * goes to the repeating surface, its surfaces, option sets and capture callbacks.
 */
public final class CaptureConfig {
    public final int template;
    public final boolean useRepeatingSurface;
    public final List<Object> surfaces;
    public final List<p.a_2> options;
    public final List<m_2> callbacks;

    public CaptureConfig(int template, boolean useRepeatingSurface, List<Object> surfaces, List<p.a_2> options,
            List<m_2> callbacks) {
        this.template = template;
        this.useRepeatingSurface = useRepeatingSurface;
        this.surfaces = Collections.unmodifiableList(surfaces);
        this.options = Collections.unmodifiableList(options);
        this.callbacks = Collections.unmodifiableList(callbacks);
    }
}
