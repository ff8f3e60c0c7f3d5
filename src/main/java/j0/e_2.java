package j0;

/**
 * A media source: f says whether it is running.
 */
public class e_2 {
    public boolean f;
}
