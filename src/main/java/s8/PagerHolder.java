package s8;

/**
 * Holds the pager an accessibility action moves.
 */
public class PagerHolder {
    public Object pager;
}
