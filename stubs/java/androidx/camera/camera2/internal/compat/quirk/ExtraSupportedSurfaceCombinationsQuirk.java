package androidx.camera.camera2.internal.compat.quirk;

/**
 * Stand-in for the camera library's device quirk of the same name (the camera libraries are not
 * served): only the type is used.
 */
public class ExtraSupportedSurfaceCombinationsQuirk {
}
