package a6;

/**
 * Callback of an emoji metadata load: a(failure) is told when the load fails.
 */
public abstract class bc {
    public abstract void a(Throwable failure);
}
