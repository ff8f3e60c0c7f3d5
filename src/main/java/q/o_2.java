package q;

/**
 * Runnable chosen by kind; kind 26 hands a surface request to a preview's surface provider on the
 * main thread (target the CameraStateHolder, arg the request).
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
        ((x.a1_2) target).i((x.m1_2) arg);
    }
}
