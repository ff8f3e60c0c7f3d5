package pipeline;

/**
 * A pipeline session: its current state (getCurrentState()), resolved the current state as
 * resolved, applied by apply(); applied the last resolved value applied.
 */
public class PipelineSession {
    public core.StateToken currentState;
    public Object resolved;
    public Object applied;

    public core.StateToken getCurrentState() {
        return currentState;
    }

    public void apply() {
        applied = resolved;
    }
}
