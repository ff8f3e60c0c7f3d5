package callbacks;

import java.io.Serializable;

/** Hears one value with its code (CallbackRunnable's last kind, through a CallbackWrapper). */
public interface ValueReceiver {
    void onValue(int code, Serializable value);
}
