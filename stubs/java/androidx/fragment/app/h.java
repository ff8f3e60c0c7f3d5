// Stand-in for the camera library's scheduled camera reopen (camera device host), under the name the code gives it:
// b tells whether the reopen was cancelled, d the camera.ReopenRequest that scheduled it.
package androidx.fragment.app;

public final class h {
    public boolean b;
    public Object d;
}
