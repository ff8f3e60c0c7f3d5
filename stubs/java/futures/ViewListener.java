// Stand-in for the camera library's cancellable future (camera device host).
package futures;

public interface ViewListener {
    boolean cancel(boolean mayInterruptIfRunning);
}
