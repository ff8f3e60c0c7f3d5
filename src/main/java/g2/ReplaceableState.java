package g2;

/**
 * A state that any new state replaces.
 */
public class ReplaceableState extends LevelState {
    public ReplaceableState(int level) {
        super(level);
    }
}
