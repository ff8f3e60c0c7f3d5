package androidx.camera.video.internal.compat.quirk;

/**
 * Stand-in for the camera video library's device quirk of the same name (the camera libraries are
 * not served): only the type is used.
 */
public class StopCodecAfterSurfaceRemovalCrashMediaServerQuirk {
}
