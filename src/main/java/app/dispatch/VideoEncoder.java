package app.dispatch;

import android.view.Surface;

/**
 * A video encoder session: its input surface, the callback told when it ends and its config.
 */
public class VideoEncoder {
    public Surface surface;
    public Object callback;
    public Object config;
    public boolean finished;

    public void finish() {
        finished = true;
    }
}
