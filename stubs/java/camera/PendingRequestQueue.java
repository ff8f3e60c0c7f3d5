// Stand-in for the camera library's queue of capture requests waiting for a session (camera device host).
package camera;

import java.util.ArrayList;
import java.util.List;

public final class PendingRequestQueue {
    public final Object lock = new Object();
    public final List<Object> pending = new ArrayList<>();
    public final List<Object> dispatched = new ArrayList<>();

    public void dispatch(List<Object> requests) {
        dispatched.addAll(requests);
    }
}
