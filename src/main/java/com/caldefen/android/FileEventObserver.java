/*
 * Watches one directory for the given event mask and reports new files that the monitor's reporter
 * accepts. Each event goes through checkName on the bare name, then through check on the joined
 * path with the Context from ActivityTracker. A file that passes is added to the monitor's
 * observedPaths and fires the monitor's callback. That set also makes later events for the same
 * name return early.
 */
package com.caldefen.android;

import android.os.FileObserver;

import com.huawei.hms.aaid.utils.a_2;

import java.io.File;

final class FileEventObserver extends FileObserver {
    private static long[] keys = new long[4];
    private ScreenshotMonitor detector;
    private String path;

    static {
        keys[0] = 1721036049L;
        keys[1] = 388475188L;
        keys[2] = 551792807L;
        keys[3] = 1608271950L;
    }

    /**
     * The watched path goes to FileObserver, while callersPath is kept in the path field and is
     * the directory joined with each reported name.
     */
    public FileEventObserver(ScreenshotMonitor detector, String path, int events, String callersPath) {
        super(path, events);
        this.detector = detector;
        this.path = callersPath;
    }

    @Override
    public final void onEvent(int eventType, String filename) {
        try {
            new StringBuilder(decryptString(""));
            decryptString("");

            var mon = detector;
            var callersPath = path;

            // Cheap filters come first, so null names, names already reported and names that
            // checkName rejects never reach the costlier check.
            if (filename == null || mon.observedPaths.contains(filename) || !mon.reporter.checkName(filename)) {
                return;
            }

            var pathStr = callersPath + File.separator + filename;

            // With no current Context the event is dropped, not queued, so a file that arrives at
            // that moment is never checked again by this call.
            var act = ActivityTracker.getCurrentContext();
            if (act == null) {
                return;
            }

            boolean blocked = mon.reporter.check(act, pathStr);

            if (blocked) {
                // The name is recorded before the callback runs, so a second event for the same
                // file returns at the observedPaths test.
                mon.observedPaths.add(filename);
                new StringBuilder(decryptString(""));

                var callback = mon.callback;
                if (callback != null) {
                    callback.onDetected();
                }
            } else {
                new StringBuilder(decryptString(""));
            }
        } catch (Exception ex) {
            ex.getMessage();
        }
    }

    // Decodes an obfuscated string literal.
    public static String decryptString(String s) {
        StringBuilder builder = new StringBuilder();
        long stepKey;
        int notIndex;
        for (int index = (int) keys[0] ^ 0x6694ed11; index < s.length(); index = index + ((int) stepKey ^ 0x1727a935)
                + ((int) stepKey ^ 0x1727a935) + (~((int) stepKey ^ 0x1727a935) | notIndex) + (((int) stepKey ^ 0x1727a935) + index
                - (((int) stepKey ^ 0x1727a935) + index + ((int) stepKey ^ 0x1727a935) + (~((int) stepKey ^ 0x1727a935) | notIndex)))) {
            char ch = s.charAt(index);
            long charKey = keys[2];
            long offsetKey = keys[1];
            int notCh = ~ch;
            builder.append((char) (a_2.c(ch + ((int) charKey ^ 0x20e39b0f)
                    + ((int) offsetKey ^ 0x1727a935), ~((int) charKey ^ 0x20e39b0f) | notCh, ((int) charKey ^ 0x20e39b0f) + ch,
                    ((int) charKey ^ 0x20e39b0f) + ch + ((int) offsetKey ^ 0x1727a935) + (~((int) charKey ^ 0x20e39b0f) | notCh))
                    ^ index % ((int) keys[3] ^ 0x5fdcb7b1)));
            stepKey = keys[1];
            notIndex = ~index;
        }
        return builder.toString();
    }
}
