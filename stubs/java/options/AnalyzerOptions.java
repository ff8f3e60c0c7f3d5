// Stand-in for the barcode-scanning library's options (not served): the formats to look for, as
// that library's flags (16 Data Matrix, 256 QR code), mapped to zxing formats.
package options;

import com.google.zxing.BarcodeFormat;

import java.util.ArrayList;
import java.util.List;

public final class AnalyzerOptions {
    public static final int FORMAT_DATA_MATRIX = 16;
    public static final int FORMAT_QR_CODE = 256;

    public final int formats;

    public AnalyzerOptions(int formats) {
        this.formats = formats;
    }

    public List<BarcodeFormat> zxingFormats() {
        List<BarcodeFormat> list = new ArrayList<>();
        if ((formats & FORMAT_QR_CODE) != 0) {
            list.add(BarcodeFormat.QR_CODE);
        }
        if ((formats & FORMAT_DATA_MATRIX) != 0) {
            list.add(BarcodeFormat.DATA_MATRIX);
        }
        return list;
    }
}
