/*
 * Extends the parent record so its text form also carries the package name, with a label between
 * them produced at runtime by a character-by-character decoder.
 */
package com.caldefen.android;

import com.huawei.hms.aaid.utils.a_2;

public final class EncodedInfo extends ThreatRecord2 {
    /**
     * A static key table that decode reads on every call; the static initializer fills it before
     * decode can run.
     */
    private static long[] keys2;
    static {
        long[] keys = new long[3];
        keys2 = keys;
        keys[0] = 658256171;
        keys[1] = 986606258;
        keys[2] = 904377953;
    }

    public EncodedInfo(String first, String second, String third, String fourth) {
        super(first, second, third, fourth);
    }

    @Override // com.caldefen.android.ThreatRecord2
    public final String toString() {
        // Joins the parent's text, a decoded label and getPackageName(), then interns the result
        // so equal strings share one instance.
        return (super.toString() + decode("\u9c2c\u9c71\u9c4d\u9c57\u9c40\u9c44\u9c51\u9c75\u9c44\u9c46\u9c4e\u9c44\u9c42\u9c40\u9c1f\u9c05") + getPackageName()).intern();
    }

    // Decodes an obfuscated string one character at a time; the loop starts at 0 and steps by 1.
    public static String decode(String encoded) {
        StringBuilder builder = new StringBuilder();
        long step;
        int inverted;
        for (int i = ((int) keys2[0]) ^ 0x273c312b; i < encoded.length(); i = i + (((int) step) ^ 0x35e7b660) + (((int) step) ^ 0x35e7b660) + ((~(((int) step) ^ 0x35e7b660)) | inverted) + ((((int) step) ^ 0x35e7b660) + i - ((((int) step) ^ 0x35e7b660) + i + (((int) step) ^ 0x35e7b660) + ((~(((int) step) ^ 0x35e7b660)) | inverted)))) {
            char c = encoded.charAt(i);
            int notC = ~c;
            builder.append((char) a_2.c(c + (((int) keys2[1]) ^ 0x3acef697) + (((int) keys2[2]) ^ 0x35e7b660), notC | (~(((int) keys2[1]) ^ 0x3acef697)), (((int) keys2[1]) ^ 0x3acef697) + c, (((int) keys2[1]) ^ 0x3acef697) + c + (((int) keys2[2]) ^ 0x35e7b660) + ((~(((int) keys2[1]) ^ 0x3acef697)) | notC)));
            // step and inverted are assigned here, at the end of each pass, so the loop's update
            // expression reads values set during the same pass.
            step = keys2[2];
            inverted = ~i;
        }
        return builder.toString();
    }
}
