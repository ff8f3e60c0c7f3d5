package p0;

import com.caldefen.android.TaskRunner;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicReference;

import a6.TraceLog;

/**
 * The video recorder: c its executor, d the sequential executor its state changes run on, e the
 * encoder factory, l the encoder finder, r its current media spec (b(r) reads it), n the latest
 * surface request with o its time base, x the current video encoder session, w the session whose
 * encoder is configured. a(request, timebase, retry) sets the video encoder up for a request.
 */
public final class p_2 {
    public final Executor c;
    public final c0.SequentialExecutor d;
    public final a8.h e;
    public final r0.a_2 l;
    public final AtomicReference<Object> r = new AtomicReference<>();
    public x.m1_2 n;
    public z.f2_2 o;
    public i0.g x;
    public i0.g w;

    public p_2(Executor executor, c0.SequentialExecutor sequentialExecutor, a8.h encoderFactory, r0.a_2 encoderFinder) {
        this.c = executor;
        this.d = sequentialExecutor;
        this.e = encoderFactory;
        this.l = encoderFinder;
    }

    /** The value an observable holds now. */
    public static Object b(AtomicReference<Object> observable) {
        return observable.get();
    }

    /** A serviced request is ignored; otherwise the encoder setup runs on the sequential executor. */
    public void a(x.m1_2 request, z.f2_2 timebase, boolean retry) {
        if (request.a()) {
            TraceLog.g("Recorder", "Ignore the SurfaceRequest since it is already served.");
            return;
        }
        d.execute(new TaskRunner(new n_2(this), request, timebase, 10));
    }
}
