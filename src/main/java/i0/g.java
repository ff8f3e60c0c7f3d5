package i0;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.Executor;

/**
 * A video encoder session. c is its state, counted from 1: 1 not initialized, 2 initializing,
 * 3 pending release, 4 ready, 5 released. h the surface request it was configured for; k its
 * released future and m its ready-to-release future, completed through l and n; e the sequential
 * executor its work runs on. l() releases it after a failed configuration.
 */
public class g {
    public final a8.h a;
    public final Executor b;
    public int c = 1;
    public final Executor e;
    public Object h;
    public ListenableFuture k;
    public CallbackToFutureAdapter.Completer l;
    public ListenableFuture m;
    public CallbackToFutureAdapter.Completer n;
    public z.f2_2 timebase;
    public boolean released;

    public g(a8.h factory, c0.SequentialExecutor sequentialExecutor, Executor executor) {
        this.a = factory;
        this.e = sequentialExecutor;
        this.b = executor;
    }

    /**
     * Configures the session for a surface request and its time base; the session is then ready
     * and completer gets it.
     */
    public void a(x.m1_2 request, z.f2_2 timebase, Object encoderFinder, Object config,
            CallbackToFutureAdapter.Completer<Object> completer) {
        this.h = request;
        this.timebase = timebase;
        this.c = 4;
        completer.set(this);
    }

    public void l() {
        released = true;
        c = 5;
        if (l != null) {
            l.set(null);
        }
    }
}
