package p0;

/**
 * The media spec a recorder configures its video encoders with.
 * No member is read by the callers.
 */
public final class c_2 {
}
