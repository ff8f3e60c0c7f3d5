package z;

/**
 * A callback told about the captures of a camera session.
 * No member is called by the callers.
 */
public class m_2 {
}
