package androidx.appcompat.app;

import android.content.ClipDescription;
import android.net.Uri;

/**
 * Merged holder; the int kind picks what the fields mean. Kind 8: input content info below API 25
 * (a content URI, b its description, c the link URI). Kind 1: the twilight manager (b the context,
 * c the LocationManager, d the cached r0_2 state).
 */
public final class s0_2 {
    public final int kind;
    public final Object a;
    public final Object b;
    public final Object c;
    public final Object d;

    public s0_2(Uri contentUri, ClipDescription description, Uri linkUri, int kind, boolean unused) {
        this.kind = kind;
        this.a = contentUri;
        this.b = description;
        this.c = linkUri;
        this.d = null;
    }

    public s0_2(android.content.Context context, android.location.LocationManager locationManager) {
        this.kind = 1;
        this.a = null;
        this.b = context;
        this.c = locationManager;
        this.d = new r0_2();
    }

    /**
     * Tells one registered observer (the entry's key) the state on its executor (the entry's
     * value).
     */
    public void n(i0.m_2 state, java.util.Map.Entry entry) {
        ((java.util.concurrent.Executor) entry.getValue()).execute(new q.o_2(entry.getKey(), 11, state));
    }
}
