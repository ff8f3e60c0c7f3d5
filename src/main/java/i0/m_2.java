package i0;

/**
 * A state an encoder input reports to the observers registered with it.
 */
public class m_2 {
}
