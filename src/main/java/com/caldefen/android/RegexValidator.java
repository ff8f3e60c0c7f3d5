/*
 * Checks whether a whole string matches one fixed regular expression whose pattern text comes from
 * decode. matches returns false for null input and for any exception, including a pattern that
 * fails to compile, so callers get a boolean rather than an error.
 */
package com.caldefen.android;

import java.util.regex.Pattern;

public final class RegexValidator {
    private RegexValidator() {
    }
    public static boolean matches(final String str) {
        try {
            // Pattern.matches requires the entire string to match, and it compiles the pattern
            // again on each call.
            return (str != null) && Pattern.matches(decode(""), str);
        } catch(Exception e) {
            return false;
        }
    }



    private static long[] constants = new long[3];
    static {
        constants[0] = 1614814040L;
        constants[1] = 13151124L;
        constants[2] = 1605586633L;
    }

    // Decodes an obfuscated string literal.
    public static String decode(String s) {
        StringBuilder builder = new StringBuilder();
        long seed;
        int notIndex;
        for (int index = (int) constants[1] ^ 0xc8ab94; index < s.length(); index = index + ((int) seed ^ 0x60401b59)
                + ((int) seed ^ 0x60401b59) + (~((int) seed ^ 0x60401b59) | notIndex) + (((int) seed ^ 0x60401b59) + index
                - (((int) seed ^ 0x60401b59) + index + ((int) seed ^ 0x60401b59) + (~((int) seed ^ 0x60401b59) | notIndex)))) {
            char valueOfC = s.charAt(index);
            long shift = constants[2];
            long offset = constants[0];
            int inverted = ~valueOfC;
            // Unlike the decode in CryptoUtil, each character's result is appended with no XOR by
            // the index.
            builder.append((char) com.huawei.hms.aaid.utils.a_2.c(valueOfC + ((int) shift ^ 0x5fb3085f)
                    + ((int) offset ^ 0x60401b59), inverted | ~((int) shift ^ 0x5fb3085f), ((int) shift ^ 0x5fb3085f) + valueOfC,
                    ((int) shift ^ 0x5fb3085f) + valueOfC + ((int) offset ^ 0x60401b59) + (~((int) shift ^ 0x5fb3085f) | inverted)));
            // seed and notIndex feed the for-update expression that picks the next index.
            seed = constants[0];
            notIndex = ~index;
        }
        return builder.toString();
    }
}
