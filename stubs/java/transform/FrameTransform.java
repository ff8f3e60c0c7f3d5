// Stand-in for the barcode-scanning library's result mapping (not served): results of a whole
// bitmap are already in its coordinates, so the list passes through for a frame of that size.
package transform;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

import analyzer.ImageAnalyzer;

public final class FrameTransform implements Continuation<Object, Object> {
    public final ImageAnalyzer analyzer;
    public final int width;
    public final int height;

    public FrameTransform(ImageAnalyzer analyzer, int width, int height) {
        this.analyzer = analyzer;
        this.width = width;
        this.height = height;
    }

    @Override
    public Object then(Task<Object> task) throws Exception {
        return task.getResult(Exception.class);
    }
}
