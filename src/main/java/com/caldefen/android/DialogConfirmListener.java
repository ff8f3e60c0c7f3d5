/*
 * Builds a static, read-only table from integers to strings once, at class load. Each key is an
 * element of keys cast to int and XORed with a literal, and each value is a decodeString result.
 * decodeString maps each visited character of its input through a_2.c, using offsets taken from
 * the same keys array.
 */
package com.caldefen.android;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

final class DialogConfirmListener {

    /**
     * Every derived constant in this class comes from an element here, cast to int and XORed with
     * a literal, so changing one element can shift both table keys and decodeString's loop.
     */
    private final static long[] keys = {1926757177,1532387244,1449409252,1413222979,1949666168};

    static final Map<Integer, String> lookupTable;
    static {
        Map.Entry<Integer, String>[] entries = new Map.Entry[]{
                new AbstractMap.SimpleEntry<>((int) keys[0] ^ 0x42d7fb39,  decodeString("")),
                new AbstractMap.SimpleEntry<>((int) keys[1] ^ 0x1b565fac,  decodeString(""))
        };

        Map<Integer, String> map = new HashMap<>(entries.length);
        for (Map.Entry<Integer, String> entry : entries) {
            // A null key or value throws NullPointerException inside the static block, which fails
            // class initialization.
            Integer key = Objects.requireNonNull(entry.getKey());
            String value = Objects.requireNonNull(entry.getValue());
            // put returns the previous value, so a repeated key throws instead of silently
            // replacing the first entry.
            if (map.put(key, value) != null) {
                throw new IllegalArgumentException(org.bouncycastle.pqc.crypto.xmss.a_2.c(String.valueOf(key), ""));
            }
        }
        lookupTable = Collections.unmodifiableMap(map);
    }

    /**
     * Throws even when reached by reflection, so the class is only usable through its static
     * members.
     */
    private DialogConfirmListener() {
        throw new UnsupportedOperationException(decodeString(""));
    }

    // Decodes an obfuscated string constant.
    public static String decodeString(String cipherText) {
        // The start index, the step and charKey all come from keys, and offset is the same
        // expression as the step. One char is appended per visited index, so an empty input
        // returns an empty string.
        StringBuilder result = new StringBuilder();
        for (int i = (int) keys[2] ^ 0x56643ae4;
             i < (cipherText.length());
             i += ((int) keys[4] ^ 0x74358b79)) {
            char currentChar = cipherText.charAt(i);
            int charKey = (int) keys[3] ^ 0x543cff0e;
            int offset = (int) keys[4] ^ 0x74358b79;
            int inverted = ~currentChar;
            result.append((char) com.huawei.hms.aaid.utils.a_2.c(currentChar + charKey + offset, inverted | ~charKey, charKey + currentChar, charKey + currentChar + offset + (~charKey | inverted)));
        }
        return result.toString();
    }
}
