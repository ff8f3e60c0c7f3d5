/*
 * Holds a fixed, read-only set of nine names that decodeString produces when the class is first
 * loaded. The static block fills keys first because decodeString reads them, then adds each
 * decoded value to a HashSet. A null value ends loading with NullPointerException and a repeated
 * value with IllegalArgumentException, and the finished set is wrapped as unmodifiable.
 */
package com.caldefen.android;

import java.util.Collections;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

public final class ConstantNames {
    private static long[] keys = new long[3];
    public static final Set<String> names;

    // builds the set of decoded names; a duplicate name is rejected
    static {
        keys[0] = 323486876L;
        keys[1] = 1864775774L;
        keys[2] = 1069714326L;
        String[] values = {decodeString(""),
                decodeString(""),
                decodeString(""),
                decodeString(""),
                decodeString(""),
                decodeString(""),
                decodeString(""),
                decodeString(""),
                decodeString("")};
        HashSet<String> set = new HashSet<>(9);
        // The bound 9 matches the length of values; a value added to the array without raising
        // this bound would be left out of the set.
        for (int i = 0; i < 9; i++) {
            String value = values[i];
            Objects.requireNonNull(value);
            if (!set.add(value)) {
                throw new IllegalArgumentException(org.bouncycastle.pqc.crypto.xmss.a_2.c(value, ""));
            }
        }
        // Callers get a view that throws UnsupportedOperationException on any attempt to change
        // it.
        names = Collections.unmodifiableSet(set);
    }

    private ConstantNames() {
    }

    /**
     * Transforms str character by character, combining each char with values from keys[1] and
     * keys[2] through a_2.c and appending the result cast to char.
     */
    public static String decodeString(String str) {
        StringBuilder sb = new StringBuilder();
        long stepValue;
        int invertedIndex;
        // the obfuscated arithmetic advances the index by one per character
        for (int i = (int) ConstantNames.keys[0] ^ 0x1348049c; i < str.length(); i = i + ((int) stepValue ^ 0x3fc28b97)
                + ((int) stepValue ^ 0x3fc28b97) + (~((int) stepValue ^ 0x3fc28b97) | invertedIndex) + (((int) stepValue ^ 0x3fc28b97) + i
                - (((int) stepValue ^ 0x3fc28b97) + i + ((int) stepValue ^ 0x3fc28b97) + (~((int) stepValue ^ 0x3fc28b97) | invertedIndex)))) {
            char iChar = str.charAt(i);
            long[] keys = ConstantNames.keys;
            long offsetKey = keys[1];
            long stepKey = keys[2];
            int invertedChar = ~iChar;
            sb.append((char) com.huawei.hms.aaid.utils.a_2.c(iChar + ((int) offsetKey ^ 0x6f26a826)
                    + ((int) stepKey ^ 0x3fc28b97), invertedChar | ~((int) offsetKey ^ 0x6f26a826), ((int) offsetKey ^ 0x6f26a826) + iChar,
                    ((int) offsetKey ^ 0x6f26a826) + iChar + ((int) stepKey ^ 0x3fc28b97) + (~((int) offsetKey ^ 0x6f26a826) | invertedChar)));
            stepValue = ConstantNames.keys[2];
            invertedIndex = ~i;
        }
        return sb.toString();
    }

}
