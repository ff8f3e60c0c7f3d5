package q;

/**
 * The capture result listener of a focus and metering action: a its control, b whether the
 * camera's auto-focus mode is AUTO, c the session update it waits for.
 */
public final class q0_2 {
    public final s0_2 a;
    public final boolean b;
    public final long c;

    public q0_2(s0_2 control, boolean autoFocusMode, long sessionUpdateId) {
        this.a = control;
        this.b = autoFocusMode;
        this.c = sessionUpdateId;
    }
}
