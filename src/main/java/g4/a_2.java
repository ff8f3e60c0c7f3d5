package g4;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

/**
 * Schedules events for their transport backends: c the backend registry, d the events stored per
 * destination until they are sent, e the guard the store runs its sections under, f the log.
 */
public final class a_2 {
    public static final Logger f = Logger.getLogger(a_2.class.getName());
    public final c4.e_2 c;
    public final Map<b4.i_2, List<b4.h>> d = new HashMap<>();
    public final j4.c_2 e;

    public a_2(c4.e_2 c, j4.c_2 e) {
        this.c = c;
        this.e = e;
    }

    /** Stores a decorated event for its destination. */
    public void b(b4.i_2 request, b4.h event) {
        List<b4.h> events = d.get(request);
        if (events == null) {
            events = new ArrayList<>();
            d.put(request, events);
        }
        events.add(event);
    }
}
