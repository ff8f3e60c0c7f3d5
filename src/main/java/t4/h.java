package t4;

/**
 * Callback chosen by kind; kind 17 releases a video encoder session (a, an i0.g) whose
 * configuration failed. It is told the outcome as a d0.FutureCallback; run() (the future is done,
 * outcome unknown) changes nothing.
 */
public final class h implements Runnable, d0.FutureCallback {
    public final int kind;
    public final Object a;

    public h(int kind, Object a) {
        this.kind = kind;
        this.a = a;
    }

    @Override
    public void run() {
    }

    @Override
    public void onSuccess(Object result) {
    }

    @Override
    public void onFailure(Throwable failure) {
        ((i0.g) a).l();
    }
}
