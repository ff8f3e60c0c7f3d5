package x;

/**
 * Builds a result.
 */
public interface Buildable {
    z.BuildResult build();
}
