package q;

/**
 * The capture callback of a focus trigger request.
 * No member is called by the callers.
 */
public final class r0_2 extends z.m_2 {
}
