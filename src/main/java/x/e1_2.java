package x;

import java.util.ArrayList;
import java.util.List;

/**
 * Builder of a capture request's configuration: a its template, b whether it also goes to the
 * repeating surface, e its surfaces, f its option sets, g its capture callbacks. c(options) adds
 * options, b(callback) a callback, d() builds the configuration.
 */
public final class e1_2 {
    public int a = -1;
    public boolean b;
    public final List<Object> e = new ArrayList<>();
    public final List<p.a_2> f = new ArrayList<>();
    public final List<z.m_2> g = new ArrayList<>();

    public void c(p.a_2 options) {
        f.add(options);
    }

    public void b(z.m_2 callback) {
        if (!g.contains(callback)) {
            g.add(callback);
        }
    }

    public z.CaptureConfig d() {
        return new z.CaptureConfig(a, b, new ArrayList<>(e), new ArrayList<>(f), new ArrayList<>(g));
    }
}
