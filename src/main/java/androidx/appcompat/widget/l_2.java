package androidx.appcompat.widget;

/**
 * Action menu presenter: c its own menu, e the callback it forwards to, y the id of the last
 * opened sub-menu, f() whether its overflow is showing.
 */
public class l_2 {
    public androidx.appcompat.view.menu.MenuBuilder c;
    public androidx.appcompat.view.menu.MenuPresenter.Callback e;
    public int y;
    public boolean overflowShowing;

    public boolean f() {
        return overflowShowing;
    }
}
