package com.google.android.gms.internal.mlkit_vision_barcode;

import android.graphics.Point;

/**
 * Stand-in for the barcode-scanning library's parsed barcode (the library is not served): a format,
 * b raw value, d value type, e corner points.
 */
public class zzu {
    public int a;
    public String b;
    public int d;
    public Point[] e;
}
