package com.caldefen.android;

/** The last threat result with the time it was taken; TaskScheduler clears it when it schedules or stops a scan. */
public final class ThreatCache {
    private static ThreatCache instance;

    public final TimestampedValue entry = new TimestampedValue(null);

    public static synchronized ThreatCache instance() {
        if (instance == null) {
            instance = new ThreatCache();
        }
        return instance;
    }
}
