/*
 * Abstract base class whose non-abstract methods return false or null, or do nothing, so a
 * subclass overrides only the ones it supports. The abstract methods must always be supplied,
 * among them a key handler taking a key code and event, three boolean setters and a title setter.
 */
package androidx.appcompat.app;

import androidx.appcompat.view.ActionMode;

import android.content.Context;
import android.view.KeyEvent;

public abstract class a_2 {

    public boolean a() {
        return false;
    }

    public boolean f() {
        return false;
    }

    public void h() {
    }

    public boolean j(KeyEvent event) {
        return false;
    }

    public boolean k() {
        return false;
    }

    public i.b_2 q(ActionMode.Callback callback) {
        return null;
    }

    public abstract boolean b();

    public abstract void c(boolean enabled);

    public abstract int d();

    public abstract Context e();

    public abstract void g();

    public abstract boolean i(int keyCode, KeyEvent event);

    public abstract void l(boolean enabled);

    public abstract void m(boolean enabled);

    public abstract void n(boolean enabled);

    public abstract void o();

    public abstract void p(CharSequence title);
}
