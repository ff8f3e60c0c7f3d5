/*
 * Pairs a value with the wall-clock time in milliseconds at which the holder was created. Both
 * fields are public and can be reassigned.
 */
package com.caldefen.android;

public final class TimestampedValue<T> {

    public TimestampedValue(T value) {
        this.value = value;
    }
    public long timestamp = System.currentTimeMillis();
    public T value;
    private static long[] xorKeys = {
            1275672240L, 1321964819L, 1787257478L
    };
}
