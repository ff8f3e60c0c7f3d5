// Stand-in for the camera library's frame dispatcher (camera device host): keeps at most one frame
// waiting and hands frames to its sink.
package frames;

import java.util.ArrayList;
import java.util.List;

public final class FrameDispatcher {
    public final Object lock = new Object();
    public Object currentJob;
    public Frame pendingFrame;
    public final List<Frame> delivered = new ArrayList<>();

    public void dispatch(Frame frame) {
        delivered.add(frame);
    }
}
