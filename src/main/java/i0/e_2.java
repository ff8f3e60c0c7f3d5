package i0;

/**
 * An encoder input: j says whether it is active.
 */
public class e_2 {
    public boolean j;
}
