package u0;

import android.media.MediaCodec;

import java.util.concurrent.Executor;

/**
 * A video or audio encoder: a its log tag, e its codec, f its input (u0.o_2 for a surface input),
 * h the executor its work runs on, D its state (1 configured, 2 started, 3 paused, 4 stopping,
 * 5 start pending, 6 start pending paused, 7 release pending, 8 error, 9 released), A whether the
 * source has signalled its end, z whether the codec was flushed rather than stopped, B the uptime
 * it last started at. e() releases it, g() resets the codec, h(state) sets the state, d() pauses.
 */
public final class p_2 {
    public final String a;
    public final MediaCodec e;
    public final Object f;
    public final Executor h;
    public int D = 1;
    public boolean A;
    public boolean z;
    public long B;

    public p_2(String tag, MediaCodec codec, Object input, Executor executor) {
        this.a = tag;
        this.e = codec;
        this.f = input;
        this.h = executor;
    }

    public void e() {
        e.release();
        h(9);
    }

    public void g() {
        e.reset();
        z = false;
    }

    public void h(int state) {
        D = state;
    }

    public void d() {
        if (D == 2) {
            h(3);
        } else if (D == 5) {
            h(6);
        }
    }
}
