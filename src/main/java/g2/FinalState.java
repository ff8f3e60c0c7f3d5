package g2;

/**
 * A final state: it is kept.
 */
public class FinalState extends LevelState {
    public FinalState(int level) {
        super(level);
    }
}
