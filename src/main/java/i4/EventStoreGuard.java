package i4;

/**
 * An event store's guard: runCriticalSection(section) runs the section while no other section of
 * this store runs.
 */
public class EventStoreGuard implements j4.SynchronizationGuard {
    public void runCriticalSection(Runnable section) {
        synchronized (this) {
            section.run();
        }
    }
}
