package androidx.appcompat.app;

import android.os.PowerManager;

/**
 * Power state queries.
 */
public final class PowerStates {
    public static boolean isPowerSaveMode(PowerManager powerManager) {
        return powerManager.isPowerSaveMode();
    }
}
