package c7;

import android.os.Handler;
import android.os.Message;

/**
 * Handler callback chosen by kind; kind 4 serves a decoder thread (target its CameraThreadHolder):
 * it handles no message itself.
 */
public final class e_2 implements Handler.Callback {
    public final int kind;
    public final Object target;

    public e_2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public boolean handleMessage(Message message) {
        return false;
    }
}
