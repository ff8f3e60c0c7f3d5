package o9;

import android.graphics.Point;
import android.graphics.Rect;

/**
 * A scanned barcode's data as the scanner reports it.
 */
public interface a_2 {
    Rect e();

    String f();

    int g();

    int getFormat();

    Point[] j();
}
