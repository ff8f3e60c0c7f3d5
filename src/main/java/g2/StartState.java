package g2;

/**
 * The start state; INSTANCE is its one instance.
 */
public class StartState extends LevelState {
    public static final StartState INSTANCE = new StartState();

    private StartState() {
        super(0);
    }
}
