package g2;

/**
 * A levelled state: replaced only by a state with a higher level.
 */
public class c_2 extends y0_2 {
    public c_2(int level) {
        super(level);
    }
}
