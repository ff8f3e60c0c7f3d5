// Stand-in for the barcode-scanning library's result (not served): one barcode found in a frame.
package barcode;

public final class ScanResult2 {
    public final Barcode barcode;

    public ScanResult2(String rawValue) {
        this.barcode = new Barcode(rawValue);
    }

    public static final class Barcode {
        private final String rawValue;

        Barcode(String rawValue) {
            this.rawValue = rawValue;
        }

        public String getRawValue() {
            return rawValue;
        }
    }
}
