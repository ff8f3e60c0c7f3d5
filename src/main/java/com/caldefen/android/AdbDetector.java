/*
 * Reports which debugging channels appear active: detect runs three probes in order and adds a
 * VGAdbType for each one that returns true. Two probes read integers from Settings.Global and one
 * runs a command and checks its first output line; names, command and expected lines all pass
 * through decode.
 */
package com.caldefen.android;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.caldefen.android.vguard.model.VGAdbType;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class AdbDetector {

    private static final String EMPTY = "";

    /**
     * Filled by the static block at class load; decode and every probe use these entries XORed
     * with fixed constants.
     */
    private static long[] keys = new long[5];
    static {
        keys[0] = 1740091590L;
        keys[1] = 1357922814L;
        keys[2] = 1818760797L;
        keys[3] = 895920328L;
        keys[4] = 560579051L;
    }

    public static String decode(final String s) {
        StringBuilder decodeString = new StringBuilder();
        for (int i = (int) keys[1] ^ 0x50f041fe; i < s.length(); i++) {
            char charAt = s.charAt(i);
            int offset = (int) keys[3] ^ 0x356665f2;
            int step = (int) keys[0] ^ 0x67b7b0c7;
            int inverted = ~charAt;
            // Start index, offset, step and modulus come from keys; since % binds tighter than ^,
            // the helper result is XORed with the index remainder, then cut to 16 bits by the char
            // cast.
            decodeString.append((char) (com.huawei.hms.aaid.utils.a_2.c(charAt + offset + step,
                    ~offset | inverted, offset + charAt, offset + charAt + step + (~offset | inverted))
                    ^ i % ((int) keys[4] ^ 0x21693e14)));
        }
        return decodeString.toString();
    }

    /**
     * Detect usb adb service.
     *
     * @return is enabled
     */
    private static boolean isUsbAdbEnabled(final Context context) {
        // Stays -1 when the lookup throws, for example when the setting is absent, so a failure
        // takes the same branch as a disabled setting.
        int enabled = -1;
        try {
            ContentResolver cr = context.getContentResolver();
            final String str = decode("");
            enabled = Settings.Global.getInt(cr, str);
            new StringBuilder(decode(""));
        } catch (Exception e) {
        }
        // The result is the low bit of one of two key-derived values, chosen by whether the
        // setting is positive.
        return (((enabled > 0) ? ((int) keys[0] ^ 0x67b7b0c7) : ((int) keys[1] ^ 0x50f041fe)) & 1) != 0;
    }

    /**
     * Detect wifi adb service. Only checked on Android 11 (API 30) and later.
     *
     * @return is enabled
     */
    private static boolean isWifiAdbEnabled(final Context context) {
        int enabled = -1;
        try {
            // Below this key-derived SDK level nothing is read and enabled stays -1.
            if (Build.VERSION.SDK_INT >= ((int) keys[2] ^ 0x6c681643)) {
                ContentResolver cr = context.getContentResolver();
                final String wifi_str = decode("");
                enabled = Settings.Global.getInt(cr, wifi_str);
                new StringBuilder(decode(""));
            }
        } catch (Exception e) {
        }
        return (((enabled > 0) ? ((int) keys[0] ^ 0x67b7b0c7) : ((int) keys[1] ^ 0x50f041fe)) & 1) != 0;
    }

    /*
     * Detect adb status.
     *
     * @param context current context
     * @return return the detected adb list
     */
    public final List<VGAdbType> detect(final Context context) {
        List<VGAdbType> adbTypeList = new ArrayList<VGAdbType>();
        // Probe order fixes the order of list entries and the list is empty when none report true;
        // an exception escaping a probe stops the remaining probes but keeps entries already
        // added.
        try {
            if (isUsbAdbEnabled(context)) {
                adbTypeList.add(VGAdbType.USB);
            }
            if (isWifiAdbEnabled(context)) {
                adbTypeList.add(VGAdbType.WIFI);
            }
            if (isAdbDaemonRunning()) {
                adbTypeList.add(VGAdbType.DAEMON);
            }
        } catch (Exception e) {
            e.getMessage();
        }
        return adbTypeList;
    }

    /**
     * Detect adb daemon.
     *
     * @return isAdbDaemonRunning
     */
    private static boolean isAdbDaemonRunning() {
        String command = decode("");
        Process process;
        try {
            process = Runtime.getRuntime().exec(command);
        } catch (IOException e) {
            return ((int) keys[1] ^ 0x50f041fe) % 2 != 0;
        }
        int flag = -1;
        try (InputStreamReader streamReader = new InputStreamReader(process.getInputStream());
             BufferedReader reader = new BufferedReader(streamReader)) {
            // Only the first line is checked; null output or a line matching neither decoded
            // string leaves flag at -1, the non-positive branch below.
            String tmp = reader.readLine();
            if (tmp != null) {
                if (tmp.equals(decode(""))) {
                    flag = (int) keys[0] ^ 0x67b7b0c7;
                }
                else if (tmp.equals(decode(""))) {
                    flag = (int) keys[1] ^ 0x50f041fe;
                }
            }
            new StringBuilder(decode(""));
        } catch (Exception e) {
            // read failures fall through to the result gathered so far
        } finally {
            // Runs after try-with-resources has closed the reader, on every exit path once exec
            // has succeeded.
            process.destroy();
        }
        return ((flag > 0) ? ((int) keys[0] ^ 0x67b7b0c7) : ((int) keys[1] ^ 0x50f041fe)) % 2 != 0;
    }
}
