/*
 * Alternates between a plain and an inverted luminance source on each createReader call, so
 * successive decode attempts try both polarities.
 */
package scan.barcode;

public final class AlternatingSink extends ResultCollector {

    public boolean toggle;

    public AlternatingSink(final com.google.zxing.Reader decoder) { super(decoder); }

    @Override
    public com.google.zxing.BinaryBitmap createReader(final com.google.zxing.LuminanceSource source) {
        // The toggle starts false, so the first call uses the plain source and the second uses the
        // inverted one.
        if (toggle) {
            toggle = false;
            return new com.google.zxing.BinaryBitmap(new com.google.zxing.common.HybridBinarizer(new com.google.zxing.InvertedLuminanceSource(source)));
        } else {
            toggle = true;
            return new com.google.zxing.BinaryBitmap(new com.google.zxing.common.HybridBinarizer(source));
        }
    }

}
