package q;

import java.util.List;
import android.os.CancellationSignal;

/**
 * An open camera session: listeners released when it closes, the signal that cancels its dispatch,
 * and the registry it belongs to.
 */
public class LifecycleSession {
    public final Object lock = new Object();
    public List listeners;
    public CancellationSignal dispatcher = new CancellationSignal();
    public o7.SessionRegistry registry;
}
