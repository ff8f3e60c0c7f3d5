// Stand-in for the camera library's re-binding step (camera device host): after the use cases
// changed (kind 7), the camera runs again only while some use case is still switched on; the
// flags before the change are kept to put back if the camera cannot start.
package tasks;

import controller.ConnectionManager;

public final class ConnectionTask implements Runnable {
    public final int previousFlags;
    public final int kind;
    public final ConnectionManager manager;

    public ConnectionTask(int previousFlags, int kind, ConnectionManager manager) {
        this.previousFlags = previousFlags;
        this.kind = kind;
        this.manager = manager;
    }

    @Override
    public void run() {
        switch (kind) {
            default:
                manager.started = manager.enabledFlags != 0 && manager.lifecycleOwner != null;
                return;
        }
    }
}
