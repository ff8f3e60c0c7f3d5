package resolver;

/**
 * Resolves a pipeline state: resolve(state, afterUnlock) gives what the state stands for, which a
 * PipelineSession keeps and a PipelineRouter routes.
 */
public interface StateResolver {
    Object resolve(core.StateToken state, boolean afterUnlock);
}
