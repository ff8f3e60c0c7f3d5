package u0;

/**
 * Runnable chosen by kind on an encoder (c); kind 1 starts it, b the uptime in microseconds the
 * start was asked at: a configured encoder starts its codec, a stopping one starts once stopped.
 */
public final class k_2 implements Runnable {
    public final int kind;
    public final long b;
    public final p_2 c;

    public k_2(int kind, long startTime, p_2 encoder) {
        this.kind = kind;
        this.b = startTime;
        this.c = encoder;
    }

    @Override
    public void run() {
        final p_2 encoder = c;
        switch (encoder.D) {
            case 1:
                encoder.B = b;
                encoder.e.start();
                encoder.h(2);
                return;
            case 3:
                encoder.h(2);
                return;
            case 4:
                encoder.h(5);
                return;
            default:
                return;
        }
    }
}
