/*
 * Immutable, serializable pair of a key and an optional value. Equality ignores the key's letter
 * case but compares values exactly, and hashCode lowercases the key so that pairs differing only
 * in key case hash alike. toString joins key and value with a separator from decodeString, or
 * gives just the key when value is null.
 */
package com.caldefen.android;

import java.io.Serializable;
import java.util.Locale;
import java.util.Objects;

public final class KeyValuePair implements KeyValue, Serializable {
    private static final long serialVersionUID = -6437800749411518984L;

    private static long[] keys = new long[3];

    private final String key;
    private final String value;

    static {
        keys[0] = 1696228095L;
        keys[1] = 531256566L;
        keys[2] = 399538156L;
    }

    /**
     * key must not be null, since equals, hashCode and toString all call methods on it; value may
     * be null.
     */
    public KeyValuePair(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public static String decodeString(String str) {
        StringBuilder sb = new StringBuilder();
        long stepValue;
        int invertedIndex;
        // the obfuscated arithmetic advances the index by one per character
        for (int i = (int) KeyValuePair.keys[1] ^ 0x1faa54f6; i < str.length(); i = i + ((int) stepValue ^ 0x651a62fe)
                + ((int) stepValue ^ 0x651a62fe) + (~((int) stepValue ^ 0x651a62fe) | invertedIndex) + (((int) stepValue ^ 0x651a62fe) + i
                - (((int) stepValue ^ 0x651a62fe) + i + ((int) stepValue ^ 0x651a62fe) + (~((int) stepValue ^ 0x651a62fe) | invertedIndex)))) {
            char iChar = str.charAt(i);
            long[] keys = KeyValuePair.keys;
            long offsetKey = keys[2];
            long stepKey = keys[0];
            int invertedChar = ~iChar;
            sb.append((char) com.huawei.hms.aaid.utils.a_2.c(iChar + ((int) offsetKey ^ 0x17d0e93a)
                    + ((int) stepKey ^ 0x651a62fe), invertedChar | ~((int) offsetKey ^ 0x17d0e93a), ((int) offsetKey ^ 0x17d0e93a) + iChar,
                    ((int) offsetKey ^ 0x17d0e93a) + iChar + ((int) stepKey ^ 0x651a62fe) + (~((int) offsetKey ^ 0x17d0e93a) | invertedChar)));
            stepValue = KeyValuePair.keys[0];
            invertedIndex = ~i;
        }
        return sb.toString();
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj instanceof KeyValuePair) {
            final KeyValuePair keyValuePair = (KeyValuePair) obj;
            // Through Objects.equals a null value matches only another null value.
            return this.key.equalsIgnoreCase(keyValuePair.key) && Objects.equals(this.value, keyValuePair.value);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Lowercasing in the root locale keeps the key hash independent of the device language; a
        // null value adds a fixed number derived from keys[1] in place of a value hash.
        return this.key.toLowerCase(Locale.ROOT).hashCode() + (this.value == null ? (int) keys[1] ^ 0x1faa54f6 : this.value.hashCode());
    }

    @Override
    public String toString() {
        if (this.value == null) {
            return key;
        }

        // n is the key length plus a length derived from keys[0], so the builder starts with room
        // for key, separator and value together.
        final int n = this.key.length() + ((int) keys[0] ^ 0x651a62fe);
        return new StringBuilder(this.value.length() + n)
                .append(this.key)
                .append(decodeString(""))
                .append(this.value)
                .toString();
    }

}
