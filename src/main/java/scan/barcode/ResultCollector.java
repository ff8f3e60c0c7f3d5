/*
 * Holds a ZXing Reader and collects every possible result point reported to it, in arrival order.
 * createReader wraps a luminance source in a HybridBinarizer bitmap, and subclasses override it to
 * change the image decoded. Point collection is final, so they cannot change it.
 */
package scan.barcode;

import java.util.ArrayList;

public class ResultCollector implements com.google.zxing.ResultPointCallback {

    public final com.google.zxing.Reader decoder;
    public final ArrayList<com.google.zxing.ResultPoint> results;

    public ResultCollector(final com.google.zxing.Reader decoder) {
        results = new ArrayList<>();
        this.decoder = decoder;
    }

    @Override
    public final void foundPossibleResultPoint(final com.google.zxing.ResultPoint entry) { results.add(entry); }

    public com.google.zxing.BinaryBitmap createReader(final com.google.zxing.LuminanceSource source) {
        return new com.google.zxing.BinaryBitmap(new com.google.zxing.common.HybridBinarizer(source));
    }
}
