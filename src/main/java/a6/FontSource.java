package a6;

/**
 * Where a client's resources (fonts) come from.
 */
public interface FontSource {
}
