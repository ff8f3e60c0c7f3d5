// Stand-in for the camera library's video frame (camera device host).
package frames;

public final class Frame {
    public final long timestamp;

    public Frame(long timestamp) {
        this.timestamp = timestamp;
    }
}
