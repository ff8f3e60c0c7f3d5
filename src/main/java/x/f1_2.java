package x;

import android.util.Size;

/**
 * An image re-exposed with a given size and info.
 */
public class f1_2 implements r0_2 {
    public final r0_2 image;
    public final Size size;
    public final e0.c_2 info;

    public f1_2(r0_2 image, Size size, e0.c_2 info) {
        this.image = image;
        this.size = size;
        this.info = info;
    }

    @Override
    public int m() {
        return size.getWidth();
    }

    @Override
    public int getHeight() {
        return size.getHeight();
    }

    @Override
    public j0_2 o() {
        return image.o();
    }
}
