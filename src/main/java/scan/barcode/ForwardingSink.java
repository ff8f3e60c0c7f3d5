/*
 * Forwards each possible result point to delegate, and drops points while delegate is null.
 */
package scan.barcode;

public final class ForwardingSink implements com.google.zxing.ResultPointCallback {

    public ResultCollector delegate;

    public ForwardingSink() {}

    @Override
    public void foundPossibleResultPoint(final com.google.zxing.ResultPoint entry) {
        // Reads the field once, so the check and the call use the same collector.
        final ResultCollector target = delegate;
        if (target != null) { target.foundPossibleResultPoint(entry); }
    }
}
