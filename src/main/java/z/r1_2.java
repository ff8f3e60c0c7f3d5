package z;

import android.view.Surface;

import java.util.concurrent.Executor;

/**
 * A reader of camera images: its listener, size, format, surface and image queue.
 */
public interface r1_2 {
    void A(z0_2 listener, Executor executor);

    void close();

    int m();

    int y();

    void w();

    Surface k();

    x.r0_2 C();

    int getHeight();

    int s();

    x.r0_2 r();
}
