package callbacks;

/** Hears how a send ended: complete(null) when it went through, fail(e) when it threw. */
public interface ErrorCallback {
    void complete(Object result);

    void fail(Exception e);
}
