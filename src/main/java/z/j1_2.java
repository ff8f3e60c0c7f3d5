package z;

/**
 * An observer of an observable camera value, registered with the executor it is told on.
 * No member is called by the callers.
 */
public interface j1_2 {
}
