package g2;

/**
 * A final state: it is kept.
 */
public class o0_2 extends y0_2 {
    public o0_2(int level) {
        super(level);
    }
}
