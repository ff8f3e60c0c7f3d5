package f1;

/**
 * A listener kept in a tracker's list until it is removed.
 */
public interface l_2 {
}
