package capture;

import android.view.Surface;

/**
 * A surface that was released or replaced.
 */
public class SurfaceEvent {
    public final Surface surface;

    public SurfaceEvent(Surface surface) {
        this.surface = surface;
    }
}
