package z;

/**
 * What a Buildable builds.
 */
public class BuildResult {
}
