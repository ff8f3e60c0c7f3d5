/*
 * Always binarizes the inverted luminance source, so light-on-dark codes are decoded like
 * dark-on-light ones.
 */
package scan.barcode;

public final class InvertingSink extends ResultCollector {

    public InvertingSink(final com.google.zxing.Reader decoder) { super(decoder); }

    @Override
    public com.google.zxing.BinaryBitmap createReader(final com.google.zxing.LuminanceSource source) {
        return new com.google.zxing.BinaryBitmap(new com.google.zxing.common.HybridBinarizer(new com.google.zxing.InvertedLuminanceSource(source)));
    }
}
