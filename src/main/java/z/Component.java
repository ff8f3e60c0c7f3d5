package z;

/**
 * One component of a list.
 */
public class Component {
}
