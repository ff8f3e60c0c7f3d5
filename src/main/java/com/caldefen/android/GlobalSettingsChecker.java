/*
 * Decides from a global system setting rather than the file, because check ignores its path
 * argument. File-name filtering is inherited from NameMatchChecker.
 */
package com.caldefen.android;

import android.content.Context;
import android.provider.Settings;

import com.huawei.hms.aaid.utils.a_2;

final class GlobalSettingsChecker extends NameMatchChecker {
    private static long[] keys = new long[3];

    static {
        keys[0] = 2060854542L;
        keys[1] = 2062324779L;
        keys[2] = 183155580L;
    }

    public GlobalSettingsChecker() {}

    @Override
    public final boolean check(Context c, String s) {
        try {
            String value = Settings.Global.getString(c.getContentResolver(),
                    decryptString2(""));
            return decryptString2("").equalsIgnoreCase(value);
        } catch (Exception e) {
            return false;
        }
    }

    // Decodes an obfuscated string literal.
    public static String decryptString2(String s) {
        StringBuilder s2 = new StringBuilder();
        long stepKey;
        int notIndex;
        // Same scheme as CheckerFactory.decryptString but with this class's keys and constants.
        // The update reduces to adding ((int) stepKey ^ 0xaeabb7d) to index.
        for (int index = (int) keys[0] ^ 0x7ad6250e; index < s.length(); index = index + ((int) stepKey ^ 0xaeabb7d)
                + ((int) stepKey ^ 0xaeabb7d) + (~((int) stepKey ^ 0xaeabb7d) | notIndex) + (((int) stepKey ^ 0xaeabb7d) + index
                - (((int) stepKey ^ 0xaeabb7d) + index + ((int) stepKey ^ 0xaeabb7d) + (~((int) stepKey ^ 0xaeabb7d) | notIndex)))) {
            char ch = s.charAt(index);
            long charKey = keys[1];
            long offsetKey = keys[2];
            int notCh = ~ch;
            s2.append((char) a_2.c(ch + ((int) charKey ^ 0x7aec2234)
                    + ((int) offsetKey ^ 0xaeabb7d), notCh | ~((int) charKey ^ 0x7aec2234), ((int) charKey ^ 0x7aec2234) + ch,
                    ((int) charKey ^ 0x7aec2234) + ch + ((int) offsetKey ^ 0xaeabb7d) + (~((int) charKey ^ 0x7aec2234) | notCh)));
            stepKey = keys[2];
            notIndex = ~index;
        }
        return s2.toString();
    }
}
