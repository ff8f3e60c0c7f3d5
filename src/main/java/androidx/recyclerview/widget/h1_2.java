package androidx.recyclerview.widget;

import android.view.View;

/**
 * An item's holder as the change animations see it: a its view.
 */
public class h1_2 {
    public final View a;
    public boolean recyclable = true;
    public boolean ignored;

    public h1_2(View itemView) {
        this.a = itemView;
    }

    public final void o(boolean recyclable) {
        this.recyclable = recyclable;
    }

    public final boolean i() {
        return ignored;
    }
}
