/*
 * Builds the outline Path of a rectangle from a ShapeAppearanceModel. buildPath asks each corner
 * treatment for a corner path, positions it with a translate-and-rotate matrix at its rectangle
 * corner, and joins consecutive corners with straight edges. An edge whose path visibly meets an
 * adjacent corner goes into a separate edge path that is unioned into the result at the end. When
 * a callback is given, its AppearanceRendererHost target receives clip records and cleared flag
 * bits for every corner and edge. All matrices, points and paths are instance fields reused by
 * each call, so two calls on one instance at the same time would overwrite each other's work.
 */
package app.shape;

import com.google.android.material.shape.CornerSize;
import com.google.android.material.shape.CornerTreatment;
import com.google.android.material.shape.EdgeTreatment;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.google.android.material.shape.ShapePath;
import lib.version.ActivityHelper;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.BitSet;

public final class ShapePathProvider {

    /**
     * Index 0 is top-right, 1 bottom-right, 2 bottom-left and 3 top-left, the order used by every
     * switch in buildPath.
     */
    public final ShapePath[] corners = new ShapePath[4];
    /**
     * For corner i: translate to that rectangle corner, then rotate by (i + 1) % 4 * 90 degrees.
     */
    public final Matrix[] edgeMatrices = new Matrix[4];
    /**
     * For the edge after corner i: translate to corner i's mapped start point with the same
     * rotation, so a line drawn along +x heads towards the next corner.
     */
    public final Matrix[] cornerMatrices = new Matrix[4];
    public final PointF scratchPoint = new PointF();
    public final Path edgePath = new Path();
    public final Path rectPath = new Path();
    public final ShapePath edge = new ShapePath();
    /**
     * Two-element scratch buffers for Matrix.mapPoints, overwritten on every use.
     */
    public final float[] tmpPoints = new float[2];
    public final float[] scratchPoints = new float[2];
    public final Path cornerPath = new Path();
    public final Path tempPath = new Path();
    /**
     * Set to true in the constructor, so the overlap test in buildPath always runs.
     */
    public final boolean clipOverlap; // initialized in <init>

    public ShapePathProvider() {
        clipOverlap = true;
        for (int i = 0; i < 4; i++) {
            corners[i] = new ShapePath();
            edgeMatrices[i] = new Matrix();
            cornerMatrices[i] = new Matrix();
        }
    }

    /**
     * The path argument is rewound and then receives the outline; callback may be null, and when
     * present its target must be an AppearanceRendererHost.
     */
    public final void buildPath(ShapeAppearanceModel shapeAppearanceModel, float interpolation, RectF bounds, ActivityHelper callback, Path path) {
        CornerSize cornerSize;
        CornerTreatment cornerTreatment;
        path.rewind();
        Path path2 = edgePath;
        path2.rewind();
        Path path3 = rectPath;
        path3.rewind();
        // Holds just the bounds rectangle and is used as the path subtracted from an edge that
        // overlaps a corner.
        path3.addRect(bounds, Path.Direction.CW);
        for (int i2 = 0; i2 < 4; i2++) {
            switch (i2) {
                case 0:
                    cornerSize = shapeAppearanceModel.getTopRightCornerSize();
                    break;
                case 1:
                    cornerSize = shapeAppearanceModel.getBottomRightCornerSize();
                    break;
                case 2:
                    cornerSize = shapeAppearanceModel.getBottomLeftCornerSize();
                    break;
                default:
                    cornerSize = shapeAppearanceModel.getTopLeftCornerSize();
                    break;
            }
            switch (i2) {
                case 0:
                    cornerTreatment = shapeAppearanceModel.getTopRightCorner();
                    break;
                case 1:
                    cornerTreatment = shapeAppearanceModel.getBottomRightCorner();
                    break;
                case 2:
                    cornerTreatment = shapeAppearanceModel.getBottomLeftCorner();
                    break;
                default:
                    cornerTreatment = shapeAppearanceModel.getTopLeftCorner();
                    break;
            }
            ShapePath shapePath = corners[i2];
            cornerTreatment.getClass();
            // Each corner is drawn for a 90-degree turn, scaled by interpolation, with its corner
            // size resolved against these bounds.
            cornerTreatment.getCornerPath(shapePath, 90.0f, interpolation, cornerSize.getCornerSize(bounds));
            // i2 = 0 gives 90, 1 gives 180, 2 gives 270 and 3 gives 0 degrees.
            float angle = (i2 + 1) % 4 * 90;
            edgeMatrices[i2].reset();
            PointF pointF = scratchPoint;
            switch (i2) {
                case 0:
                    pointF.set(bounds.right, bounds.top);
                    break;
                case 1:
                    pointF.set(bounds.right, bounds.bottom);
                    break;
                case 2:
                    pointF.set(bounds.left, bounds.bottom);
                    break;
                default:
                    pointF.set(bounds.left, bounds.top);
                    break;
            }
            edgeMatrices[i2].setTranslate(pointF.x, pointF.y);
            edgeMatrices[i2].preRotate(angle);
            ShapePath shapePath2 = corners[i2];
            tmpPoints[0] = shapePath2.startX;
            tmpPoints[1] = shapePath2.startY;
            // Maps the corner's start point into rectangle coordinates; the edge matrix for this
            // corner is anchored there.
            edgeMatrices[i2].mapPoints(tmpPoints);
            cornerMatrices[i2].reset();
            cornerMatrices[i2].setTranslate(tmpPoints[0], tmpPoints[1]);
            cornerMatrices[i2].preRotate(angle);
        }
        for (int i3 = 0; i3 < 4; i3++) {
            ShapePath shapePath3 = corners[i3];
            shapePath3.getClass();
            tmpPoints[0] = 0.0f;
            tmpPoints[1] = shapePath3.endY;
            edgeMatrices[i3].mapPoints(tmpPoints);
            // The first corner's end point opens the contour; each later corner adds a line to its
            // end point, which draws the edge from the corner before it.
            if (i3 == 0) {
                path.moveTo(tmpPoints[0], tmpPoints[1]);
            } else {
                path.lineTo(tmpPoints[0], tmpPoints[1]);
            }
            corners[i3].applyToPath(edgeMatrices[i3], path);
            if (callback != null) {
                ShapePath shapePath4 = corners[i3];
                Matrix matrix = edgeMatrices[i3];
                AppearanceRendererHost appearanceRendererHost = (AppearanceRendererHost) callback.target;
                BitSet bitSet = appearanceRendererHost.clipFlags;
                shapePath4.getClass();
                // Bits 0 to 3 are cleared for the corner clips and bits 4 to 7 for the edge clips.
                bitSet.set(i3, false);
                // The served ShapePath keeps its shadow operations private (addOperation,
                // operation, operations), so the clip carries none.
                appearanceRendererHost.edgeClips[i3] = new ShapeClipPath(new ArrayList(), new Matrix(matrix));
            }
            int i4 = (i3 + 1) % 4;
            ShapePath shapePath5 = corners[i3];
            tmpPoints[0] = shapePath5.startX;
            tmpPoints[1] = shapePath5.startY;
            edgeMatrices[i3].mapPoints(tmpPoints);
            ShapePath shapePath6 = corners[i4];
            shapePath6.getClass();
            scratchPoints[0] = 0.0f;
            scratchPoints[1] = shapePath6.endY;
            edgeMatrices[i4].mapPoints(scratchPoints);
            // The edge length is the distance from this corner's start to the next corner's end,
            // less 0.001: points 80 apart give 79.999, and points at most 0.001 apart give 0
            // instead of a negative length.
            float max = Math.max((float) Math.hypot(tmpPoints[0] - scratchPoints[0], tmpPoints[1] - scratchPoints[1]) - 0.001f, 0.0f);
            ShapePath shapePath7 = corners[i3];
            tmpPoints[0] = shapePath7.startX;
            tmpPoints[1] = shapePath7.startY;
            edgeMatrices[i3].mapPoints(tmpPoints);
            float abs = (i3 == 1 || i3 == 3) ? Math.abs(bounds.centerX() - tmpPoints[0]) : Math.abs(bounds.centerY() - tmpPoints[1]);
            // The edge is drawn in its own frame from the origin along +x; cornerMatrices places
            // it in the rectangle.
            edge.reset(0.0f, 0.0f, 270.0f, 0.0f);
            EdgeTreatment edgeTreatment = i3 != 1 ? i3 != 2 ? i3 != 3 ? shapeAppearanceModel.getTopEdge() : shapeAppearanceModel.getLeftEdge() : shapeAppearanceModel.getBottomEdge() : shapeAppearanceModel.getRightEdge();
            float f = 0.0f;
            edgeTreatment.getClass();
            // straight edge from this corner to the next one
            edge.lineTo(max, 0.0f);
            cornerPath.reset();
            edge.applyToPath(cornerMatrices[i3], cornerPath);
            // hasVisibleIntersection replaces cornerPath with an intersection, so the second test
            // sees the result of the first; the edge itself is redrawn from the edge field.
            if (clipOverlap && (hasVisibleIntersection(cornerPath, i3) || hasVisibleIntersection(cornerPath, i4))) {
                cornerPath.op(cornerPath, path3, Path.Op.DIFFERENCE);
                tmpPoints[0] = f;
                tmpPoints[1] = edge.endY;
                cornerMatrices[i3].mapPoints(tmpPoints);
                path2.moveTo(tmpPoints[0], tmpPoints[1]);
                edge.applyToPath(cornerMatrices[i3], path2);
            } else {
                // Without overlap the edge simply continues the main contour.
                edge.applyToPath(cornerMatrices[i3], path);
            }
            if (callback != null) {
                Matrix matrix2 = cornerMatrices[i3];
                AppearanceRendererHost appearanceRendererHost2 = (AppearanceRendererHost) callback.target;
                // Edge clip bits sit four above the corner bits.
                appearanceRendererHost2.clipFlags.set(i3 + 4, false);
                // Shadow operations are private in the served ShapePath (see above).
                appearanceRendererHost2.cornerClips[i3] = new ShapeClipPath(new ArrayList(), new Matrix(matrix2));
            }
        }
        path.close();
        path2.close();
        // The union is skipped when no edge was moved into the separate edge path.
        if (path2.isEmpty()) {
            return;
        }
        path.op(path2, Path.Op.UNION);
    }

    /**
     * Replaces the given path with its intersection with corner i's outline, changing the caller's
     * path in place.
     */
    public final boolean hasVisibleIntersection(Path path, int i) {
        Path path2 = tempPath;
        path2.reset();
        corners[i].applyToPath(edgeMatrices[i], path2);
        RectF rectF = new RectF();
        path.computeBounds(rectF, true);
        path2.computeBounds(rectF, true);
        path.op(path2, Path.Op.INTERSECT);
        path.computeBounds(rectF, true);
        // True when the bounds of the intersection are non-empty, that is, have positive width and
        // height.
        return !rectF.isEmpty() || (rectF.width() > 1.0f && rectF.height() > 1.0f);
    }
}
