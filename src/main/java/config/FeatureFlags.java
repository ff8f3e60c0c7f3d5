package config;

/**
 * Switches for optional behaviour. The push token fetch on the OTP screen runs only while
 * enabled is set; it is off unless something turns it on.
 */
public final class FeatureFlags {
    public static boolean enabled = false;

    public static boolean isEnabled() {
        return enabled;
    }
}
