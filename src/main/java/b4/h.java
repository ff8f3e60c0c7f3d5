package b4;

/**
 * An event on its way to a transport backend; the backend decorates it before it is stored.
 */
public class h {
}
