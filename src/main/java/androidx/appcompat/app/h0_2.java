package androidx.appcompat.app;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

/**
 * The activity delegate's window state read by the inset listener (TaggedWrapper kind 2): v the
 * action bar container, A the decor content, C the status guard view, k the context, H whether the
 * content goes under the status bar, S0/T0 the reused inset rects.
 */
public class h0_2 {
    public Context k;
    public View v;
    public ViewGroup A;
    public View C;
    public boolean H;
    public Rect S0;
    public Rect T0;
    public int nightMode = 1;

    /**
     * Re-evaluates the night mode from the watchers; allowRecreation lets the activity restart
     * when it changed.
     */
    public boolean m(boolean allowRecreation, boolean fromWatcher) {
        return false;
    }
}
