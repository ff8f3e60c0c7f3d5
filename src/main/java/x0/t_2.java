package x0;

import android.view.SurfaceView;
import android.widget.FrameLayout;

/**
 * The surface-view preview implementation.
 */
public class t_2 extends k_2 {
    public final SurfaceView view;
    public x.m1_2 request;

    public t_2(FrameLayout parent, Object transform) {
        this.view = new SurfaceView(parent.getContext());
    }

    @Override
    public void e(x.m1_2 request, Object onSurfaceNotInUse) {
        this.request = request;
    }
}
