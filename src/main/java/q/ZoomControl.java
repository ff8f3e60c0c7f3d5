package q;

/**
 * The zoom control of a camera control: f its zoom implementation (q.m1_2 when zoom crops the
 * sensor region).
 */
public final class ZoomControl {
    public Object f;

    public ZoomControl(Object zoom) {
        this.f = zoom;
    }
}
