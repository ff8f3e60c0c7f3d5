// Stand-in for the barcode-scanning library's input image (not served): a bitmap to scan.
package frame;

import android.graphics.Bitmap;
import android.util.Log;

public final class ImageFrame {
    public final Bitmap bitmap;
    public final int frameWidth;
    public final int frameHeight;

    public ImageFrame(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.frameWidth = bitmap.getWidth();
        this.frameHeight = bitmap.getHeight();
    }

    /** Records one input image: source (-1 bitmap), format, size, bytes, rotation and time. */
    public static void configure(int source, int format, int height, int width, int byteCount, int rotation, long timestamp) {
        Log.d("ImageFrame", "input " + source + "/" + format + " " + width + "x" + height + ", " + byteCount
                + " bytes, rotation " + rotation + " at " + timestamp);
    }
}
