package g2;

/**
 * A state with a level a.
 */
public class y0_2 {
    public final int a;

    public y0_2(int level) {
        this.a = level;
    }
}
