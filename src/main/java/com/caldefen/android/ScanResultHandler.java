/*
 * Receives integer results as a Consumer and, when a result equals the one expected code, asks the
 * DetectionController to handle a detection, but only while ActivityTracker reports a current
 * activity. The static keys table seeds the constants used both for that expected code and by
 * decode.
 */
package com.caldefen.android;

import java.util.function.Consumer;

final class ScanResultHandler implements Consumer {
    private static long[] keys;

    private DetectionController controller;

    static {
        long[] values = new long[6];
        keys = values;
        values[0] = 493351057;
        keys[1] = 305895192;
        keys[2] = 2090973295;
        keys[3] = 1635533815;
        keys[4] = 907969211;
        keys[5] = 124129215;
    }

    public ScanResultHandler(DetectionController controller) {
        this.controller = controller;
    }

    @Override
    public final void accept(Object obj) {
        // The raw Consumer takes Object, so any argument that is not an Integer throws
        // ClassCastException here.
        Integer num = (Integer) obj;
        String tag = DetectionController.TAG;
        int expected = (int) keys[0] ^ 0x1d67f090;
        new StringBuilder(decode(""));
        if (expected == num.intValue()) {
            // Without a current activity the result is dropped and nothing is kept for later.
            if (ActivityTracker.getCurrentActivity() == null) {
                return;
            }
            this.controller.handleDetection();
        }
    }

    public static String decode(String msg) {
        int state = (int) keys[1] ^ 0x123b442a;
        int index = (int) keys[2] ^ 0x7ca1b86f;
        StringBuilder builder = new StringBuilder();
        while (index < msg.length()) {
            // advance the shift register that produces the key stream
            int feedback = state >> ((int) keys[2] ^ 0x7ca1b86f) ^ state >> ((int) keys[3] ^ 0x617c43f5)
                    ^ state >> ((int) keys[4] ^ 0x361e82b8) ^ state >> 5;
            int one = (int) keys[0] ^ 0x1d67f090;
            // The cast to char keeps the shift register within 16 bits; one serves both as the
            // shift amount and as the mask for the feedback bit.
            state = (char) (state >> one | (char) (feedback & one) << ((int) keys[5] ^ 0x7660fb0));
            char sym = msg.charAt(index);
            int sum = sym + state;
            int mask = ~sym | ~state;
            builder.append((char) com.huawei.hms.aaid.utils.a_2.d(sum, one, mask, sum, (one + sum) + mask));
            int step = (int) keys[0] ^ 0x1d67f090;
            // Writing A for ~step | ~index, the expression is 2*step + A + (-step - A), which
            // reduces to index += step.
            index += step + step + (~step | ~index) + (step + index - (step + index + step + (~step | ~index)));
        }
        return builder.toString();
    }
}
