package o7;

import java.util.ArrayList;
import java.util.LinkedHashSet;

/**
 * The open camera sessions in opening order; lock guards sessions.
 */
public class SessionRegistry {
    public final Object lock = new Object();
    public final LinkedHashSet<Object> sessions = new LinkedHashSet<>();

    public ArrayList snapshot() {
        synchronized (lock) {
            return new ArrayList<>(sessions);
        }
    }
}
