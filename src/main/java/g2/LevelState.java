package g2;

/**
 * A state with a level.
 */
public class LevelState {
    public final int level;

    public LevelState(int level) {
        this.level = level;
    }
}
