package core;

/** Where a PipelineRouter sends a resolved state. */
public interface RouteTarget {
}
