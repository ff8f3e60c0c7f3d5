package e3;

/**
 * Listener chosen by kind; kind 24 forwards a reader's image-available event to the listener
 * (target the wrapping reader, arg the listener it was given).
 */
public final class f_2 implements z.z0_2 {
    public final Object target;
    public final int kind;
    public final Object arg;

    public f_2(Object target, int kind, Object arg) {
        this.target = target;
        this.kind = kind;
        this.arg = arg;
    }

    @Override
    public void a(z.r1_2 reader) {
        ((z.z0_2) arg).a((z.r1_2) target);
    }
}
