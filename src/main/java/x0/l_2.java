package x0;

import android.graphics.Rect;
import android.util.Rational;

/**
 * Maps preview points: a the crop aspect ratio, c the crop rect.
 */
public class l_2 {
    public Rational a;
    public Rect c;
}
