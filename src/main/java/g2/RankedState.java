package g2;

/**
 * A levelled state: replaced only by a state with a higher level.
 */
public class RankedState extends LevelState {
    public RankedState(int level) {
        super(level);
    }
}
