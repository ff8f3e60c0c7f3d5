package p0;

import androidx.concurrent.futures.CallbackToFutureAdapter;

/**
 * Resolver chosen by kind for a video encoder session's futures: kind 0 keeps the completer of
 * its released future, kind 1 that of its ready-to-release future.
 */
public final class b0_2 implements CallbackToFutureAdapter.Resolver<Object> {
    public final i0.g session;
    public final int kind;

    public b0_2(i0.g session, int kind) {
        this.session = session;
        this.kind = kind;
    }

    @Override
    public Object attachCompleter(CallbackToFutureAdapter.Completer<Object> completer) {
        switch (this.kind) {
            case 0:
                session.l = completer;
                return "ReleasedFuture " + session;
            default:
                session.n = completer;
                return "ReadyToReleaseFuture " + session;
        }
    }
}
