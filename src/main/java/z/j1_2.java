package z;

/**
 * An observer of an observable camera value, registered with the executor it is told on:
 * a(value) is told each new value.
 */
public interface j1_2 {
    void a(Object value);
}
