package h9;

import java.util.concurrent.TimeUnit;

/**
 * Clock of the media encoders: e() the current uptime in microseconds.
 */
public final class a_2 {
    public static long e() {
        return TimeUnit.NANOSECONDS.toMicros(System.nanoTime());
    }
}
