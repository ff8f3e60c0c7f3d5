package r0;

/**
 * The factory a recorder makes its video encoders with, handed to each encoder session.
 * No member is called by the callers.
 */
public interface a_2 {
}
