// Stand-in for the camera analyzer that runs barcode scanners on each camera frame (camera
// library, not served): every frame goes through each scanner, and the results are handed to the
// consumer on the executor.
package cache;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executor;

import analysis.CacheEntry;
import analyzer.ImageAnalyzer;
import frame.ImageFrame;
import functions.Consumer2;

public final class CacheWriter {
    /** Results in the coordinates of the frame as the camera gave it. */
    public static final Object DEFAULT = 0;

    public final List<ImageAnalyzer> analyzers;
    public final Executor executor;
    public final Consumer2 consumer;

    public CacheWriter(List<ImageAnalyzer> analyzers, Executor executor, Consumer2 consumer) {
        this.analyzers = analyzers;
        this.executor = executor;
        this.consumer = consumer;
    }

    public void analyze(ImageFrame frame) {
        HashMap<Object, Object> values = new HashMap<>();
        HashMap<Object, Throwable> errors = new HashMap<>();
        for (ImageAnalyzer analyzer : analyzers) {
            try {
                values.put(analyzer, analyzer.scan(frame.bitmap));
            } catch (RuntimeException e) {
                errors.put(analyzer, e);
            }
        }
        executor.execute(() -> consumer.accept(new CacheEntry(values, errors)));
    }
}
