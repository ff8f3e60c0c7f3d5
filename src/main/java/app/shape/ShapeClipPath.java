package app.shape;

import android.graphics.Matrix;

import java.util.List;

/**
 * The shadow operations of one corner or edge and the matrix that places them.
 */
public final class ShapeClipPath {
    public final List operations;
    public final Matrix matrix;

    public ShapeClipPath(List operations, Matrix matrix) {
        this.operations = operations;
        this.matrix = matrix;
    }
}
