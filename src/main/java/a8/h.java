package a8;

/**
 * The factory a video encoder session is built with (held by the recorder); no member is called
 * through this type.
 */
public interface h {
}
