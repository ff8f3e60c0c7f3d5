// Stand-in for the camera library's frame source (camera device host).
package frames;

public interface FrameSource {
    void refresh();
}
