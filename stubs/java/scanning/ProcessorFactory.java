// Stand-in for the barcode-scanning library's client factory (not served): makes a scanner that
// reads the formats asked for through zxing.
package scanning;

import analyzer.ImageAnalyzer;
import options.AnalyzerOptions;

public final class ProcessorFactory {
    private ProcessorFactory() {
    }

    public static ImageAnalyzer create(AnalyzerOptions options) {
        return new ImageAnalyzer(options);
    }
}
