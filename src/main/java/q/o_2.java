package q;

/**
 * Runnable chosen by kind; kind 11 tells an observer (target, a z.j1_2) a new value (arg); kind 26
 * hands a surface request to a preview's surface provider on the main thread (target the
 * CameraStateHolder, arg the request).
 */
public final class o_2 implements Runnable {
    public final Object target;
    public final int kind;
    public final Object arg;

    public o_2(Object target, int kind, Object arg) {
        this.target = target;
        this.kind = kind;
        this.arg = arg;
    }

    @Override
    public void run() {
        if (kind == 11) {
            ((z.j1_2) target).a(arg);
            return;
        }
        ((x.a1_2) target).i((x.m1_2) arg);
    }
}
