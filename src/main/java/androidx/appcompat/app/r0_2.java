package androidx.appcompat.app;

/**
 * The twilight manager's cached answer: a whether it is night, b until when it holds.
 */
public class r0_2 {
    public boolean a;
    public long b;
}
