/*
 * Produces a night-or-day value for the h0_2 manager it holds, from one of two sources fixed by
 * the constructor: the PowerManager's power-save state, or a sunrise and sunset calculation for
 * the device's last known location. The time-based result is cached in the r0_2 state held by the
 * s0_2, together with a time until which it stays valid. d() supplies the broadcasts after which
 * the value should be recomputed, and k() passes the change on by calling m(true, true) on the
 * manager; c0_2 type 0 calls k() on any broadcast it receives.
 */
package androidx.appcompat.app;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.os.PowerManager;

import androidx.core.content.PermissionChecker;

import java.util.Calendar;

/**
 * Night mode listener that follows either the power save mode (type 0) or the time of day (type 1).
 * Computed modes: 2 for night, 1 for day.
 */
public final class b0_2 extends d0_2 {

    /**
     * Source selector: 0 when built from a Context, 1 when built from an s0_2. Every branch below
     * treats any value other than 0 as the time-based source.
     */
    public final int c;
    public final h0_2 d;
    /**
     * Holds a PowerManager when c is 0 and an s0_2 when c is 1; g() casts it to match, so c and e
     * must stay paired.
     */
    public final Object e;

    public b0_2(h0_2 manager, s0_2 twilightManager) {
        super(manager);
        this.c = 1;
        this.d = manager;
        this.e = twilightManager;
    }

    public b0_2(h0_2 manager, Context context) {
        super(manager);
        this.c = 0;
        this.d = manager;
        this.e = ((PowerManager) context.getApplicationContext()
                .getSystemService(Context.POWER_SERVICE));
    }

    @Override
    public final void k() {
        d.m(true, true);
    }

    @Override
    public final IntentFilter d() {
        final IntentFilter iFilter = new IntentFilter();
        // Type 0 listens only for power-save changes; the time-based type also hears clock and
        // time-zone changes and the once-a-minute tick, so an expired cache is noticed within
        // about a minute.
        switch (c) {
            case 0:
                iFilter.addAction(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED);
                break;
            default:
                iFilter.addAction(Intent.ACTION_TIME_CHANGED);
                iFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
                iFilter.addAction(Intent.ACTION_TIME_TICK);
                break;
        }
        return iFilter;
    }

    @Override
    public final int g() {
        switch (c) {
            case 0: {
                final PowerManager power = (PowerManager) e;

                int nightMode = 1;
                if (PowerStates.isPowerSaveMode(power))
                    nightMode = 2;
                return nightMode;
            }
            default: {
                s0_2 twilightManager = (s0_2) e;
                r0_2 state = (r0_2) twilightManager.d;
                boolean isNight;
                // state.b is the time until which state.a is valid. It is written only when a
                // location is found, so without a location the whole lookup runs again on every
                // call.
                if (state.b > System.currentTimeMillis()) {
                    // the cached result is still valid
                    isNight = state.a;
                } else {
                    Context context = (Context) twilightManager.b;
                    LocationManager locationManager = (LocationManager) twilightManager.c;
                    Location location = null;
                    // Each provider is read only when its permission check returns 0 (granted) and
                    // the provider is enabled; any exception from LocationManager leaves that fix
                    // null.
                    if (PermissionChecker.checkSelfPermission(context,
                            "android.permission.ACCESS_COARSE_LOCATION") == 0) {
                        try {
                            if (locationManager.isProviderEnabled("network")) {
                                location = locationManager.getLastKnownLocation("network");
                            }
                        } catch (Exception ignored) {
                        }
                    }
                    Location gpsLocation = null;
                    if (PermissionChecker.checkSelfPermission(context,
                            "android.permission.ACCESS_FINE_LOCATION") == 0) {
                        try {
                            if (locationManager.isProviderEnabled("gps")) {
                                gpsLocation = locationManager.getLastKnownLocation("gps");
                            }
                        } catch (Exception ignored) {
                        }
                    }
                    // use the GPS fix when it is the newer or the only one
                    if (gpsLocation != null && location != null
                            ? gpsLocation.getTime() > location.getTime() : gpsLocation != null) {
                        location = gpsLocation;
                    }
                    // Starts as day; with a location only calculator.c == 1 turns it to night, and
                    // without one only the hour test below does.
                    isNight = false;
                    if (location != null) {
                        long now = System.currentTimeMillis();
                        // A single shared calculator is created lazily and reused, and each a()
                        // call overwrites its fields, so the three calls must run in this order
                        // and each result must be read before the next call.
                        if (q0_2.d == null) {
                            q0_2.d = new q0_2();
                        }
                        q0_2 calculator = q0_2.d;
                        calculator.a(now - 86400000L, location.getLatitude(), location.getLongitude());
                        // Only this run's c, b and a are read, as today's night flag, sunrise and
                        // sunset.
                        calculator.a(now, location.getLatitude(), location.getLongitude());
                        if (calculator.c == 1) {
                            isNight = true;
                        }
                        long todaySunrise = calculator.b;
                        long todaySunset = calculator.a;
                        // Only the sunrise is taken from tomorrow's run.
                        calculator.a(now + 86400000L, location.getLatitude(), location.getLongitude());
                        long tomorrowSunrise = calculator.b;
                        // If both of today's times are known (not -1), the cache lasts until one
                        // minute after the next event: today's sunrise before it, today's sunset
                        // between the two, otherwise tomorrow's sunrise. Example: now 14:00,
                        // sunrise 06:00, sunset 19:00 gives 19:01. If either is -1, it lasts 12
                        // hours.
                        long nextUpdate = todaySunrise != -1L && todaySunset != -1L
                                ? (now <= todaySunset ? (now > todaySunrise ? todaySunset : todaySunrise)
                                        : tomorrowSunrise) + 60000L
                                : now + 43200000L;
                        state.a = isNight;
                        state.b = nextUpdate;
                    } else {
                        // without a location, night is from 22:00 to 6:00
                        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                        if (hour < 6 || hour >= 22) {
                            isNight = true;
                        }
                    }
                }
                return isNight ? 2 : 1;
            }
        }
    }

}
