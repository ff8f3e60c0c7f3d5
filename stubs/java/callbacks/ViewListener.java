// Stand-in for the camera library's future of a preview surface's release (camera device host).
package callbacks;

public interface ViewListener {
}
