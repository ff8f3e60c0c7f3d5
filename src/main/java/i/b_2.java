package i;

/**
 * An action mode's close action: a() finishes the mode.
 */
public abstract class b_2 {
    public abstract void a();
}
