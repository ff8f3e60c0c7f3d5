/*
 * Builds a byte string from Build.FINGERPRINT and one more public Build field read by reflection,
 * and holds the key table and string decoder that this needs. Loading the class runs both static
 * blocks in textual order, so keys is filled before the second block calls readBuildProperty,
 * which calls decodeString for the field name. warmUp has an empty body, but calling it forces the
 * class to load and so runs those initializers.
 */
package com.caldefen.android;

import android.os.Build;

import java.nio.charset.StandardCharsets;

public final class DeviceFingerprint {
    private DeviceFingerprint() {}

    private static long[] keys = new long[6];
    static {
        keys[0] = 1174368573L;
        keys[1] = 1274165171L;
        keys[2] = 1292120469L;
        keys[3] = 1412233846L;
        keys[4] = 1004944136L;
        keys[5] = 2100841454L;
    }

    /**
     * Joins the build fingerprint with one more build field and encodes the result as UTF-8 bytes.
     */
    static {
        StringBuilder buffer = new StringBuilder();
        String deviceFingerPrint = android.os.Build.FINGERPRINT;
        // Null values are skipped because StringBuilder.append would otherwise add the literal
        // text "null".
        if (deviceFingerPrint != null) {
            buffer.append(deviceFingerPrint);
        }
        String deviceInfo = readBuildProperty();
        if (deviceInfo != null) {
            buffer.append(deviceInfo);
        }
        String deviceFinger = buffer.toString();
        byte[] finger = deviceFinger
                .getBytes(StandardCharsets.UTF_8);
    }

    private static String readBuildProperty() {
        try {
            // getField finds only public fields, and get(null) reads a static one. Any failure,
            // such as a missing field or a non-String value raising ClassCastException, returns
            // null.
            return (String) Build.class.getField(decodeString("")).get(null);
        } catch (Exception e) {
            return null;
        }
    }

    public static void warmUp() {}

    /**
     * Keeps a 16-bit key that advances like a shift register for each character. The feedback XORs
     * four right shifts of the key. The key is then shifted right, and masked feedback bits are
     * ORed in at a higher position. Each output character is the result of a_2.d on ch + key, a
     * keys-derived value and the combined complements.
     */
    public static String decodeString(String input) {
        int key = (int) keys[0] ^ 0x45ffe11a;
        StringBuilder builder = new StringBuilder();
        long step;
        int notIndex;
        // the update expression advances the index by one
        for (int i = (int) keys[1] ^ 0x4bf237b3; i < input.length(); i = i + ((int) step ^ 0x3be63b09)
                + ((int) step ^ 0x3be63b09) + (~((int) step ^ 0x3be63b09) | notIndex) + (((int) step ^ 0x3be63b09) + i
                - (((int) step ^ 0x3be63b09) + i + ((int) step ^ 0x3be63b09) + (~((int) step ^ 0x3be63b09) | notIndex)))) {
            // advance the shift-register key
            int feedback = key >> ((int) keys[1] ^ 0x4bf237b3) ^ key >> ((int) keys[2] ^ 0x4d043197)
                    ^ key >> ((int) keys[3] ^ 0x542cfa75) ^ key >> 5;
            long shiftKey = keys[4];
            // The (char) cast keeps key within 0..65535 on every pass, so it never grows past 16
            // bits.
            key = (char) (key >> ((int) shiftKey ^ 0x3be63b09)
                    | (char) (feedback & ((int) shiftKey ^ 0x3be63b09)) << ((int) keys[5] ^ 0x7d384be1));
            char ch = input.charAt(i);
            int sum = ch + key;
            long addKey = keys[4];
            int inverted = ~ch | ~key;
            builder.append((char) com.huawei.hms.aaid.utils.a_2.d(sum, (int) addKey ^ 0x3be63b09, inverted, sum,
                    ((int) addKey ^ 0x3be63b09) + sum + inverted));
            // The update expression reads step and notIndex, so both must be set at the end of
            // every pass.
            step = keys[4];
            notIndex = ~i;
        }

        return builder.toString();
    }
}
