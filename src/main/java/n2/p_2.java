package n2;

import java.util.concurrent.Executor;

/**
 * The metadata loader of a font request configuration: d the lock guarding its state, f the
 * executor the font is loaded on, e the callback waiting for the font (told once the font
 * provider answers).
 */
public class p_2 implements h {
    public final Object d = new Object();
    public Executor f;
    public k_2 e;

    @Override
    public void a(k_2 callback) {
        synchronized (d) {
            e = callback;
        }
    }
}
