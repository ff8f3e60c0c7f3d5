/*
 * Wraps a Runnable, with an optional name, so that an OutOfMemoryError thrown by the task ends run
 * quietly instead of reaching the executing thread; every other exception or error still
 * propagates. The decodeString helper supplies the default name and is also called in the naming
 * constructor.
 */
package com.caldefen.android;

final class SafeRunnable implements Runnable {
    private static long[] keys = new long[4];

    static {
        keys[0] = 1863606596L;
        keys[1] = 392866694L;
        keys[2] = 1279120741L;
        keys[3] = 1874852294L;
    }

    private final Runnable task;
    /**
     * Package-visible and mutable, unlike task; the one-argument constructor fills it from
     * decodeString.
     */
    String name;

    /**
     * Private and always throws NullPointerException through throw null, so no instance can be
     * built without a task.
     */
    private SafeRunnable() {
        name = decodeString("");
        throw null;
    }

    public SafeRunnable(Runnable task) {
        this.task = task;
        name = decodeString("");
    }

    public SafeRunnable(String name, Runnable task) {
        // The decoded result is discarded here; the name comes from the argument.
        decodeString("");
        this.task = task;
        this.name = name;
    }

    @Override
    public void run() {
        try {
            // task is not checked when stored, so a null task fails here with a
            // NullPointerException that the catch does not handle.
            task.run();
        } catch (OutOfMemoryError e) {
            // out-of-memory errors of the task are swallowed
        }
    }

    public static String decodeString(String str) {
        StringBuilder sb = new StringBuilder();
        long stepValue;
        int invertedIndex;
        // the obfuscated arithmetic advances the index by one per character
        for (int i = (int) SafeRunnable.keys[0] ^ 0x6f146144; i < str.length(); i = i + ((int) stepValue ^ 0x4c3dd564)
                + ((int) stepValue ^ 0x4c3dd564) + (~((int) stepValue ^ 0x4c3dd564) | invertedIndex) + (((int) stepValue ^ 0x4c3dd564) + i
                - (((int) stepValue ^ 0x4c3dd564) + i + ((int) stepValue ^ 0x4c3dd564) + (~((int) stepValue ^ 0x4c3dd564) | invertedIndex)))) {
            char iChar = str.charAt(i);
            long[] keys = SafeRunnable.keys;
            long offsetKey = keys[1];
            long stepKey = keys[2];
            int invertedChar = ~iChar;
            // Besides the a_2.c step, each output char is XORed with i modulo a number derived
            // from keys[3], so the same input char can give different output at different
            // positions.
            sb.append((char) (com.huawei.hms.aaid.utils.a_2.c(iChar + ((int) offsetKey ^ 0x176a4adc)
                    + ((int) stepKey ^ 0x4c3dd564), ~((int) offsetKey ^ 0x176a4adc) | invertedChar, ((int) offsetKey ^ 0x176a4adc) + iChar,
                    ((int) offsetKey ^ 0x176a4adc) + iChar + ((int) stepKey ^ 0x4c3dd564) + (~((int) offsetKey ^ 0x176a4adc) | invertedChar))
                    ^ i % ((int) keys[3] ^ 0x6fbf0639)));
            stepValue = SafeRunnable.keys[2];
            invertedIndex = ~i;
        }
        return sb.toString();
    }

}
