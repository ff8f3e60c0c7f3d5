package q;

import android.graphics.PointF;
import android.graphics.Rect;
import android.hardware.camera2.params.MeteringRectangle;
import android.util.Rational;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

/**
 * Focus and metering of a camera control (started as a TaskRunner of kind 13): a the camera
 * control, c the scheduler of its timeouts, d whether the camera is active, e the preview's
 * aspect ratio (null: the crop region's), n the capture template; the running action: s its
 * completer, k its sequence number, o its result listener, i its auto-cancel and j its timeout
 * handle, p_3, q and r its AF, AE and AWB regions, g whether auto-focus was triggered, l whether
 * focus succeeded, m whether focus has ended, h the frames waited for. u is the empty region list.
 */
public final class s0_2 {
    public static final MeteringRectangle[] u = new MeteringRectangle[0];

    /** A metering point's side as a fraction of the crop region's. */
    private static final float POINT_SIZE = 0.15f;

    public final j_2 a;
    public final c0.TimeoutScheduler c;
    public boolean d;
    public Rational e;
    public int n = 1;
    public f1.i_2 s;
    public long k;
    public q0_2 o;
    public Future i;
    public Future j;
    public MeteringRectangle[] p_3 = u;
    public MeteringRectangle[] q = u;
    public MeteringRectangle[] r = u;
    public boolean g;
    public boolean l;
    public boolean m;
    public int h;

    public s0_2(j_2 camera, c0.TimeoutScheduler scheduler) {
        this.a = camera;
        this.c = scheduler;
    }

    /**
     * The metering regions of at most maxRegions points; points outside 0..1 are skipped. The
     * points are taken across the largest area of the given aspect ratio centred in the crop
     * region; each region is POINT_SIZE of that area on each side, clipped to the crop region.
     * kind (1 AF, 2 AE, 4 AWB) does not change the regions.
     */
    public List<MeteringRectangle> b(List points, int maxRegions, Rational aspectRatio, Rect cropRegion, int kind) {
        final List<MeteringRectangle> regions = new ArrayList<>();
        if (points.isEmpty() || maxRegions <= 0) {
            return regions;
        }
        int areaWidth = cropRegion.width();
        int areaHeight = cropRegion.height();
        if (aspectRatio.floatValue() > 0f && areaHeight > 0) {
            if (aspectRatio.floatValue() > (float) areaWidth / areaHeight) {
                areaHeight = (int) (areaWidth / aspectRatio.floatValue());
            } else {
                areaWidth = (int) (areaHeight * aspectRatio.floatValue());
            }
        }
        final int areaLeft = cropRegion.centerX() - areaWidth / 2;
        final int areaTop = cropRegion.centerY() - areaHeight / 2;
        final int halfWidth = (int) (POINT_SIZE * areaWidth / 2f);
        final int halfHeight = (int) (POINT_SIZE * areaHeight / 2f);
        for (final Object each : points) {
            if (regions.size() == maxRegions) {
                break;
            }
            final PointF point = (PointF) each;
            if (point.x < 0f || point.x > 1f || point.y < 0f || point.y > 1f) {
                continue;
            }
            final int centerX = areaLeft + (int) (point.x * areaWidth);
            final int centerY = areaTop + (int) (point.y * areaHeight);
            final Rect region = new Rect(centerX - halfWidth, centerY - halfHeight, centerX + halfWidth, centerY + halfHeight);
            if (!region.intersect(cropRegion) || region.isEmpty()) {
                continue;
            }
            regions.add(new MeteringRectangle(region, MeteringRectangle.METERING_WEIGHT_MAX));
        }
        return regions;
    }
}
