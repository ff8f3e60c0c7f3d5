package p9;

/**
 * Device traits the client options depend on.
 */
public final class DeviceCheck {
    /** True on devices with large screens (sw600dp and up). */
    public static boolean isThick() {
        android.content.res.Configuration configuration = android.content.res.Resources.getSystem().getConfiguration();
        return configuration.smallestScreenWidthDp >= 600;
    }
}
