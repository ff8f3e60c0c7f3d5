package p0;

/**
 * A recorder's setup of its video encoder for a surface request (run as a TaskRunner of kind 10):
 * g the recorder. Told (as a d0.FutureCallback) when the encoder session it set up is configured:
 * the recorder then records with that session.
 */
public final class n_2 implements d0.FutureCallback {
    public final p_2 g;

    public n_2(p_2 recorder) {
        this.g = recorder;
    }

    @Override
    public void onSuccess(Object session) {
        g.w = (i0.g) session;
    }

    @Override
    public void onFailure(Throwable failure) {
    }
}
