/*
 * Pairs a decoded result with source data. toString needs result to be non-null.
 */
package scan.barcode;

import com.journeyapps.barcodescanner.SourceData;

public final class ScanResultHolder {

    public SourceData format;
    public com.google.zxing.Result result;

    @Override
    public String toString() { return result.getText(); }
}
