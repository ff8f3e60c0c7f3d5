package h9;

import java.util.concurrent.TimeUnit;

/**
 * Clock of the media encoders: uptimeMicros() the current uptime in microseconds.
 */
public final class EncoderClock {
    public static long uptimeMicros() {
        return TimeUnit.NANOSECONDS.toMicros(System.nanoTime());
    }
}
