package j4;

/**
 * Guards the critical sections of an event store (the store itself runs them: i4.EventStoreGuard).
 */
public interface SynchronizationGuard {
}
