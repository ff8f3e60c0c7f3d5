package x0;

import android.view.SurfaceView;
import android.widget.FrameLayout;

/**
 * The surface-view preview implementation: e its view, f its handling of surface requests.
 */
public class t_2 extends k_2 {
    public final SurfaceView e;
    public final s_2 f = new s_2(this);
    public x.m1_2 request;

    public t_2(FrameLayout parent, Object transform) {
        this.e = new SurfaceView(parent.getContext());
    }

    @Override
    public void e(x.m1_2 request, Object onSurfaceNotInUse) {
        this.request = request;
    }
}
