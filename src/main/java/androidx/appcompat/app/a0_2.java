package androidx.appcompat.app;

import android.view.Menu;
import android.view.View;
import android.view.Window;

/**
 * Wraps the window callback the action bar reports menu panels to; a is the wrapped callback.
 */
public class a0_2 {
    public final Window.Callback a;

    public a0_2(Window.Callback callback) {
        this.a = callback;
    }

    public void onPanelClosed(int featureId, Menu menu) {
        a.onPanelClosed(featureId, menu);
    }

    public boolean onPreparePanel(int featureId, View view, Menu menu) {
        return a.onPreparePanel(featureId, view, menu);
    }

    public boolean onMenuOpened(int featureId, Menu menu) {
        return a.onMenuOpened(featureId, menu);
    }
}
