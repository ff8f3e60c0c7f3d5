/*
 * Shared name filter: a name passes only if it ends with one of two decoded suffixes and also
 * contains one of two decoded fragments or starts with a decoded prefix.
 */
package com.caldefen.android;

import java.util.Locale;

abstract class NameMatchChecker implements Checker {
    @Override
    public final boolean checkName(String s) {
        if (s == null)
            return false;
        var lower = s.toLowerCase(Locale.ROOT);
        var first = lower.endsWith(decryptString(""))
                || lower.endsWith(decryptString(""));
        var second = lower.contains(decryptString(""))
                || lower.contains(decryptString(""))
                || lower.startsWith(decryptString(""));
        return first && second;
    }

    public NameMatchChecker() {}

    // Decodes an obfuscated string literal.
    public static String decryptString(String s) {
        StringBuilder sb = new StringBuilder();
        int step;
        // No key table here: step cancels, the index advances by one, and each output character
        // depends only on its input character and index.
        for (int index = 0; index < s.length(); index = index + 1 - step + step) {
            char ch = s.charAt(index);
            int shifted = ch + 32764 + (~ch | 0xffff8004);
            sb.append((char) (index % 65535 ^ shifted - (ch + 32763 - shifted)));
            step = index + 2 + (~index | 0xfffffffe);
        }
        return sb.toString();
    }
}
