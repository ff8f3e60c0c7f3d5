package g2;

/**
 * A state that any new state replaces.
 */
public class q0_2 extends y0_2 {
    public q0_2(int level) {
        super(level);
    }
}
