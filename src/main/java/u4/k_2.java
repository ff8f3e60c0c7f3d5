package u4;

/**
 * The rotation watcher's state: b the last display rotation, c the WindowManager, e the u7.h it
 * reports to.
 */
public class k_2 {
    public int b = -1;
    public Object c;
    public Object e;
}
