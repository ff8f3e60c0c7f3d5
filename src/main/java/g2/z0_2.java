package g2;

/**
 * The start state; b is its one instance.
 */
public class z0_2 extends y0_2 {
    public static final z0_2 b = new z0_2();

    private z0_2() {
        super(0);
    }
}
