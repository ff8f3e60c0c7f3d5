/*
 * Watches a folder under the Pictures directory of external storage through Android FileObserver
 * instances, with at most one observer running at a time. start picks the deepest existing level
 * out of the storage root, Pictures and a subfolder inside Pictures. An existing subfolder is
 * handed to FileEventObserver; otherwise its parent is watched by ScreenshotObserver for the
 * missing child to appear. When it appears, ScreenshotObserver calls stop and then start, so the
 * watch moves one level down.
 */
package com.caldefen.android;

import android.os.Environment;
import android.os.FileObserver;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class ScreenshotMonitor {
    private static long[] keys;

    /**
     * Emptied at each start, so entries never carry over from an earlier watch session.
     */
    final Set<String> observedPaths = Collections.synchronizedSet(new HashSet());
    private FileObserver observer = null;
    final ScreenshotCallback callback;
    final Checker reporter;

    static {
        long[] values = new long[3];
        keys = values;
        values[0] = 282839816;
        keys[1] = 1534071677;
        keys[2] = 1902643830;
    }

    public static String decode(String msg) {
        int index = (int) keys[0] ^ 0x10DBCB08;
        StringBuilder builder = new StringBuilder();
        while (index < msg.length()) {
            char value = msg.charAt(index);
            int offset = (int) keys[1] ^ 0x5B70AF34;
            int step = (int) keys[2] ^ 0x71680A77;
            int mask = ~value | ~offset;
            builder.append((char) com.huawei.hms.aaid.utils.a_2.c(value + offset + step, mask, offset + value,
                    offset + value + step + mask));
            index += ((int) keys[2] ^ 0x71680A77) + ((int) keys[2] ^ 0x71680A77) + (~((int) keys[2] ^ 0x71680A77) | ~index) +
                    (((int) keys[2] ^ 0x71680A77) + index - (((int) keys[2] ^ 0x71680A77) + index + ((int) keys[2] ^ 0x71680A77) + (~((int) keys[2] ^ 0x71680A77) | ~index)));
        }
        return builder.toString();
    }

    private void watchFolder(String s) {
        if (this.observer != null) {
            this.observer.stopWatching();
        }

        // Mask 258 is FileObserver.CREATE | FileObserver.MODIFY, so both new and modified entries
        // in the folder raise events.
        this.observer = new FileEventObserver(this, s, 258, s);
        this.observer.startWatching();
        new StringBuilder(decode(""));
    }

    public final void start() {
        String dataPath;
        try {
            this.observedPaths.clear();
            File externalStorage = Environment.getExternalStorageDirectory();
            // Without external storage nothing is watched and observedPaths stays empty.
            if (externalStorage == null) return;

            File pictures = new File(externalStorage, Environment.DIRECTORY_PICTURES);
            File subdirectory = new File(pictures, decode(""));
            if (subdirectory.isDirectory()) {
                dataPath = subdirectory.getAbsolutePath();
                this.watchFolder(dataPath);
            } else if (pictures.isDirectory()) {
                dataPath = pictures.getAbsolutePath();
                String fileName = decode("");
                this.watchFile(dataPath, fileName);
            } else {
                new StringBuilder(decode(""));
                decode("");
                this.watchFile(externalStorage.getAbsolutePath(), Environment.DIRECTORY_PICTURES);
            }
        } catch (Exception | NoSuchMethodError e) {
        }

    }

    private ScreenshotMonitor() {
        // Always throws, so every monitor has to be built with a callback.
        throw new IllegalStateException(decode(""));
    }

    public ScreenshotMonitor(ScreenshotCallback callback) {
        this(callback, CheckerFactory.getChecker());
    }

    public ScreenshotMonitor(ScreenshotCallback callback, Checker reporter) {
        this.callback = callback;
        this.reporter = reporter;
    }

    public final void stop() {
        try {
            if (this.observer != null) {
                this.observer.stopWatching();
                // Nulling the field makes a second stop a no-op and lets watchFolder and watchFile
                // skip stopWatching.
                this.observer = null;
            }
        } catch (Exception e) {
            new StringBuilder(decode(""));
            e.getMessage();
        }

    }

    private void watchFile(String s, String s1) {
        // Stopping the previous observer first keeps at most one observer running; watchFolder
        // does the same.
        if (this.observer != null) {
            this.observer.stopWatching();
        }

        // Mask 128 | 256 is MOVED_TO | CREATE, so the child is caught whether it is created in
        // place or moved in.
        this.observer = new ScreenshotObserver(this, s, 128 | 256, s1);
        this.observer.startWatching();
    }

    public interface ScreenshotCallback {
        void onDetected();
    }
}
