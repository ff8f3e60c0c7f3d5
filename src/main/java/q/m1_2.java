package q;

import android.graphics.Rect;

/**
 * Zoom by cropping the sensor region: a the sensor's active array, b the current crop (null
 * while not zoomed). c() is the region in use.
 */
public final class m1_2 {
    public final Rect a;
    public Rect b;

    public m1_2(Rect sensorRect) {
        this.a = sensorRect;
    }

    public Rect c() {
        return b != null ? b : a;
    }
}
