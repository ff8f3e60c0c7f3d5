package d6;

import android.os.Handler;
import android.os.Looper;

/**
 * A handler on a looper; the int is unused.
 */
public class a_2 extends Handler {
    public a_2(Looper looper, int unused) {
        super(looper);
    }
}
