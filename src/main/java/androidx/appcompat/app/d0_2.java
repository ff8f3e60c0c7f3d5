package androidx.appcompat.app;

/**
 * A watcher of a system state the delegate follows (time or power save); k() is called when the
 * state may have changed.
 */
public abstract class d0_2 {
    public abstract void k();
}
