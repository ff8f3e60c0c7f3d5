package geometry;

/**
 * Rotation arithmetic.
 */
public final class RotationMath {
    /** Degrees brought into 0..359, e.g. -180 gives 180. */
    public static int normalizeDegrees(int degrees) {
        return ((degrees % 360) + 360) % 360;
    }
}
