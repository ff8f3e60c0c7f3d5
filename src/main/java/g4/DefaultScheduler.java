package g4;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

/**
 * Schedules events for their transport backends: the backend registry, the events stored per
 * destination until they are sent, and the guard the store runs its sections under.
 */
public final class DefaultScheduler {
    public static final Logger LOGGER = Logger.getLogger(DefaultScheduler.class.getName());
    public final c4.BackendRegistry backendRegistry;
    public final Map<b4.TransportContext, List<b4.h>> pendingEvents = new HashMap<>();
    public final j4.SynchronizationGuard guard;

    public DefaultScheduler(c4.BackendRegistry backendRegistry, j4.SynchronizationGuard guard) {
        this.backendRegistry = backendRegistry;
        this.guard = guard;
    }

    /** Stores a decorated event for its destination. */
    public void store(b4.TransportContext request, b4.h event) {
        List<b4.h> events = pendingEvents.get(request);
        if (events == null) {
            events = new ArrayList<>();
            pendingEvents.put(request, events);
        }
        events.add(event);
    }
}
