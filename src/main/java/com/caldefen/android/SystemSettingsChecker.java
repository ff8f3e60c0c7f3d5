/*
 * Filters names with one decoded, case-insensitive regular expression and decides by a
 * Settings.System string; the file path is not examined. Unlike the other two checkers, it does
 * not use NameMatchChecker's rules.
 */
package com.caldefen.android;

import android.content.Context;
import android.provider.Settings;

import com.huawei.hms.aaid.utils.a_2;

import java.util.regex.Pattern;

final class SystemSettingsChecker implements Checker {
    private static long[] keys = new long[5];
    private static final Pattern pattern;

    static {
        keys[0] = 905188258L;
        keys[1] = 2108159478L;
        keys[2] = 34179654L;
        keys[3] = 1389422112L;
        keys[4] = 191698702L;
        pattern = Pattern.compile(decryptString(""),
                Pattern.CASE_INSENSITIVE);
    }

    @Override
    public final boolean checkName(String s) {
        // matches() requires the whole name to fit the pattern, not just a substring. Null names
        // are rejected before any matcher is made.
        return s != null && pattern.matcher(s).matches();
    }

    @Override
    public final boolean check(Context c, String s) {
        try {
            // The decoded expected value is the receiver, so an absent setting returns false.
            // Exceptions from the resolver are caught and also give false.
            return decryptString("").equalsIgnoreCase(Settings.System.getString(c.getContentResolver(),
                    decryptString("")));
        } catch (Exception e) {
            return false;
        }
    }

    public SystemSettingsChecker() {}

    // Decodes an obfuscated string literal.
    public static String decryptString(String s) {
        StringBuilder sb = new StringBuilder();
        long stepKey;
        int notIndex;
        for (int index = (int) keys[1] ^ 0x7da7f5f6; index < s.length(); index = index + ((int) stepKey ^ 0x35f413a3)
                + ((int) stepKey ^ 0x35f413a3) + (~((int) stepKey ^ 0x35f413a3) | notIndex) + (((int) stepKey ^ 0x35f413a3) + index
                - (((int) stepKey ^ 0x35f413a3) + index + ((int) stepKey ^ 0x35f413a3) + (~((int) stepKey ^ 0x35f413a3) | notIndex)))) {
            char ch = s.charAt(index);
            long charKey = keys[3];
            long offsetKey = keys[0];
            int notCh = ~ch;
            // Besides the shared character transform, each output character is XORed with its
            // index modulo a key-derived value, so position also enters the result.
            sb.append((char) (a_2.c(ch + ((int) charKey ^ 0x52d0f8c6)
                    + ((int) offsetKey ^ 0x35f413a3), ~((int) charKey ^ 0x52d0f8c6) | notCh, ((int) charKey ^ 0x52d0f8c6) + ch,
                    ((int) charKey ^ 0x52d0f8c6) + ch + ((int) offsetKey ^ 0x35f413a3) + (~((int) charKey ^ 0x52d0f8c6) | notCh))
                    ^ index % ((int) keys[4] ^ 0xb6de8f1)));
            stepKey = keys[0];
            notIndex = ~index;
        }
        return sb.toString();
    }
}
