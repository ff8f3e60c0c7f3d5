package p0;

import androidx.concurrent.futures.CallbackToFutureAdapter;

/**
 * Resolver of a video encoder session's configure future: configures the session's encoder for a
 * surface request, its time base, the encoder finder and the media config, and completes with it.
 */
public final class c0_2 implements CallbackToFutureAdapter.Resolver<Object> {
    public final i0.g session;
    public final x.m1_2 request;
    public final z.f2_2 timebase;
    public final r0.a_2 encoderFinder;
    public final p0.c_2 config;

    public c0_2(i0.g session, x.m1_2 request, z.f2_2 timebase, r0.a_2 encoderFinder, p0.c_2 config) {
        this.session = session;
        this.request = request;
        this.timebase = timebase;
        this.encoderFinder = encoderFinder;
        this.config = config;
    }

    @Override
    public Object attachCompleter(CallbackToFutureAdapter.Completer<Object> completer) {
        session.a(request, timebase, encoderFinder, config, completer);
        return "ConfigureEncoderFuture " + session;
    }
}
