package androidx.appcompat.app;

import android.content.IntentFilter;

/**
 * A watcher of a system state the delegate follows (time or power save): d() the broadcasts to
 * listen for, g() the night mode it computes (2 night, 1 day), k() called when the state may have
 * changed. a is the delegate it reports to.
 */
public abstract class d0_2 {
    public final h0_2 a;

    public d0_2(h0_2 delegate) {
        this.a = delegate;
    }

    public abstract IntentFilter d();

    public abstract int g();

    public abstract void k();
}
