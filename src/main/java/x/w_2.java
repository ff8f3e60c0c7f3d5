package x;

import java.util.Collections;
import java.util.List;

/**
 * A focus and metering action: b its auto-focus points, c its auto-exposure points, d its
 * auto-white-balance points (each an android.graphics.PointF with coordinates from 0 to 1 across
 * the crop region), a the milliseconds after which it is cancelled (0 or less: never).
 */
public final class w_2 {
    public final long a;
    public final List b;
    public final List c;
    public final List d;

    public w_2(List afPoints, List aePoints, List awbPoints, long autoCancelMillis) {
        this.b = Collections.unmodifiableList(afPoints);
        this.c = Collections.unmodifiableList(aePoints);
        this.d = Collections.unmodifiableList(awbPoints);
        this.a = autoCancelMillis;
    }
}
