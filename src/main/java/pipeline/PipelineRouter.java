package pipeline;

/**
 * Routes a resolved pipeline state to a target.
 */
public interface PipelineRouter {
    void route(Object resolved, core.RouteTarget target);
}
