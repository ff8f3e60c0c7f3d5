package u0;

/**
 * Runnable chosen by kind that tells an encoder callback (a); kind 2 that encoding has stopped.
 */
public final class m_2 implements Runnable {
    public final j_2 a;
    public final int kind;

    public m_2(j_2 callback, int kind) {
        this.a = callback;
        this.kind = kind;
    }

    @Override
    public void run() {
        a.a();
    }
}
