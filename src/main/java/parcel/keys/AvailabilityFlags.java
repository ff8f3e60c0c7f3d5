/*
 * Static flags shared across the process; the two AtomicBooleans support atomic compare-and-set
 * between threads, while the plain booleans do not.
 */
package parcel.keys;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class AvailabilityFlags {
    public static final AtomicBoolean inProgress = new AtomicBoolean();
    public static final AtomicBoolean notified = new AtomicBoolean();
    public static final int SUCCESS = 0;
    public static boolean checkedOnce = false;
    public static boolean resolutionInProgress = false;
}
