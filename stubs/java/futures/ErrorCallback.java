// Stand-in for the camera library's completer of a pending result (camera device host).
package futures;

public interface ErrorCallback {
    void deliver(Object value);

    void setException(Throwable failure);
}
