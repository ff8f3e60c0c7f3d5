// Stand-in for the barcode-scanning library's scanner (not served): reads the barcodes of a frame
// with zxing. The result is the list of barcodes found, empty when there is none.
package analyzer;

import android.graphics.Bitmap;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import barcode.ScanResult2;
import frame.ImageFrame;
import options.AnalyzerOptions;
import tasks.ImageTask;

public final class ImageAnalyzer implements Closeable {
    public final AnalyzerOptions options;
    private boolean closed;

    public ImageAnalyzer(AnalyzerOptions options) {
        this.options = options;
    }

    public ImageTask analyze(ImageFrame frame) {
        TaskCompletionSource<Object> completion = new TaskCompletionSource<>();
        if (closed) {
            completion.setException(new IllegalStateException("This detector is already closed!"));
            return new ImageTask(completion.getTask());
        }
        try {
            completion.setResult(scan(frame.bitmap));
        } catch (RuntimeException e) {
            completion.setException(e);
        }
        return new ImageTask(completion.getTask());
    }

    public List<ScanResult2> scan(Bitmap bitmap) {
        if (bitmap.getConfig() == Bitmap.Config.HARDWARE) {
            // Decoded images may live in graphics memory, where their pixels can't be read.
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, options.zxingFormats());
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        MultiFormatReader reader = new MultiFormatReader();
        reader.setHints(hints);
        List<ScanResult2> results = new ArrayList<>();
        try {
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))));
            results.add(new ScanResult2(result.getText()));
        } catch (NotFoundException e) {
            // No barcode in this frame: an empty list.
        }
        return results;
    }

    @Override
    public void close() {
        closed = true;
    }
}
