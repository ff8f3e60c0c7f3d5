// Stand-in for the camera library's analysed frame (camera device host): handle.signal() gives the frame back to
// the camera once the analyzers are done with it.
package core;

public final class ClientState {
    public final Handle handle;

    public ClientState(Handle handle) {
        this.handle = handle;
    }

    public interface Handle {
        void signal();
    }
}
