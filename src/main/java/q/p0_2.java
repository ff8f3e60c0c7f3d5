package q;

/**
 * A scheduled step of a focus and metering action, chosen by kind: 2 its timeout (the action
 * ends unsuccessful), 3 its auto-cancel (the action is cancelled and its regions cleared). Either
 * does nothing once a newer action (another sequence number) has started.
 */
public final class p0_2 implements Runnable {
    public final s0_2 a;
    public final long b;
    public final int kind;

    public p0_2(s0_2 control, long sequence, int kind) {
        this.a = control;
        this.b = sequence;
        this.kind = kind;
    }

    @Override
    public void run() {
        final s0_2 control = a;
        if (control.k != b) {
            return;
        }
        switch (kind) {
            case 2: {
                control.m = true;
                if (control.s != null) {
                    control.s.b(new x.x_2(control.l));
                    control.s = null;
                }
                return;
            }
            default: {
                control.p_3 = s0_2.u;
                control.q = s0_2.u;
                control.r = s0_2.u;
                control.g = false;
                if (control.s != null) {
                    control.s.d(new x.OperationCanceledException("Cancelled by cancelFocusAndMetering()"));
                    control.s = null;
                }
                return;
            }
        }
    }
}
