/*
 * Observes one directory for a single named child and, when an event names that child, restarts
 * its ScreenshotMonitor so the monitor checks again which folder to watch. decode uses the same
 * index loop as the sibling classes but XORs each result with the index modulo a keyed value.
 */
package com.caldefen.android;

import android.os.FileObserver;

final class ScreenshotObserver extends FileObserver {
    private static long[] keys;

    private ScreenshotMonitor monitor;
    private String targetName;

    static {
        long[] values = new long[4];
        keys = values;
        values[0] = 2045192232;
        keys[1] = 1104816405;
        keys[2] = 1868842181;
        keys[3] = 389789371;
    }

    public ScreenshotObserver(ScreenshotMonitor screenshotMonitor, String str, int i, String str2) {
        super(str, i);
        this.monitor = screenshotMonitor;
        this.targetName = str2;
    }

    @Override
    public final void onEvent(int i, String filename) {
        try {
            String s = this.targetName;
            // equals is called on the stored name, so a null filename, which FileObserver passes
            // for some events, simply fails the match.
            if (s.equals(filename)) {
                new StringBuilder(ScreenshotObserver.decode(""));
                ScreenshotObserver.decode("");
                // stop comes before start so the monitor's current observer ends before start
                // installs its replacement.
                this.monitor.stop();
                this.monitor.start();
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    public static String decode(String msg) {
        int index = (int) keys[0] ^ 0x79e72828;
        StringBuilder builder = new StringBuilder();
        while (index < msg.length()) {
            char sym = msg.charAt(index);
            int offset = (int) keys[1] ^ 0x41da36bc;
            int step = (int) keys[2] ^ 0x6f6444c4;
            int mask = ~offset | ~sym;
            builder.append((char) (com.huawei.hms.aaid.utils.a_2.c(sym + offset + step, mask, offset + sym,
                    offset + sym + step + mask) ^ index % ((int) keys[3] ^ 0x173b4944)));
            // As in the sibling classes, this expression reduces to index += step.
            index += ((int) keys[2] ^ 0x6f6444c4) + ((int) keys[2] ^ 0x6f6444c4) + (~((int) keys[2] ^ 0x6f6444c4) | ~index) +
                    (((int) keys[2] ^ 0x6f6444c4) + index - (((int) keys[2] ^ 0x6f6444c4) + index + ((int) keys[2] ^ 0x6f6444c4) + (~((int) keys[2] ^ 0x6f6444c4) | ~index)));
        }
        return builder.toString();
    }
}
