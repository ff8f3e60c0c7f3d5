package androidx.appcompat.app;

import android.os.PowerManager;

/**
 * Power state queries.
 */
public final class w_2 {
    public static boolean a(PowerManager powerManager) {
        return powerManager.isPowerSaveMode();
    }
}
