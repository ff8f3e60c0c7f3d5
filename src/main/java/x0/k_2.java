package x0;

/**
 * A preview implementation (surface or texture view).
 */
public abstract class k_2 {
    public abstract void e(x.m1_2 request, Object onSurfaceNotInUse);
}
