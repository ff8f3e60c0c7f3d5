package com.caldefen.android.vtap;

import android.content.Context;
import android.os.Build;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The SDK's troubleshooting log: one line per event, kept in the app's files directory and read back when the
 * troubleshooting logs are sent. The flag marks detail lines (kept only while the log is in detail mode).
 */
public class FileLogger {
    static final String FILE_NAME = "vtap_troubleshooting.log";
    private static final long MAX_SIZE = 512 * 1024;
    private static FileLogger instance;

    private final File file;
    boolean detailed = true;

    private FileLogger(Context context) {
        file = new File(context.getFilesDir(), FILE_NAME);
    }

    public static synchronized FileLogger getInstance(Context context) {
        if (instance == null || !instance.file.getParentFile().equals(context.getFilesDir())) {
            instance = new FileLogger(context);
        }
        return instance;
    }

    public synchronized void log(String message, boolean detail) {
        if (detail && !detailed) {
            return;
        }
        write("I", message);
    }

    public synchronized void logWarning(String message, boolean detail) {
        if (detail && !detailed) {
            return;
        }
        write("W", message);
    }

    public void logDeviceInfo(String deviceInfo) {
        log("device " + deviceInfo, false);
    }

    public void logEnvironment() {
        log("android " + Build.VERSION.RELEASE + " sdk " + Build.VERSION.SDK_INT, false);
    }

    /** Starts a new session: a log grown past its limit is started afresh. */
    public synchronized void startSession() {
        if (file.length() > MAX_SIZE) {
            file.delete();
        }
        write("I", "session start");
    }

    /** The log's text, for the troubleshooting report. */
    public synchronized String read() {
        try {
            return file.exists() ? new String(java.nio.file.Files.readAllBytes(file.toPath())) : "";
        } catch (IOException e) {
            return "";
        }
    }

    private void write(String level, String message) {
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        file.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(time + " " + level + " " + message + "\n");
        } catch (IOException ignored) {
            // the log is best effort
        }
    }
}
