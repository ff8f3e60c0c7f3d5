/*
 * Holds one detected threat with its package, description, policy, source and detail, and derives
 * threatFlag from the description at construction. The flag takes one of two constant values
 * computed from xorKeys, chosen by whether the description contains any of four strings produced
 * by decode. decode runs a 16-bit key register that starts fresh on every call, so results never
 * depend on earlier calls.
 */
package com.caldefen.android;

import com.caldefen.android.vguard.model.VGThreatPolicy;

public final class ThreatCheck {
    public String description;
    public String detail;
    private String threatName;
    public String packageName;
    public boolean threatFlag = false;
    public VGThreatPolicy policy;
    public String source;

    private static long[] xorKeys = {
            2034643580L,
            337238453L,
            1449242690L,
            404893791L,
            58739680L,
            1214215760L
    };

    public ThreatCheck(String packageName, String description, String threatName, VGThreatPolicy policy, String source, String detail) {
        this.packageName = packageName;
        this.description = description;
        // A null description, or one with none of the four substrings, takes the value derived
        // from xorKeys[0]; a match on any one substring takes the value derived from xorKeys[1].
        // Either way this replaces the false initialiser.
        this.threatFlag = description != null && (description.contains(decode("")) || description.contains(decode("")) || description.contains(decode("")) || description.contains(decode("")))
                ? (((int) xorKeys[1] ^ 0x1419d9b4) & 1) != 0 : (((int) xorKeys[0] ^ 0x7946327c) & 1) != 0;
        this.threatName = threatName;
        this.policy = policy;
        this.source = source;
        this.detail = detail;
    }

    /**
     * Decodes an obfuscated string using a 16-bit shift register as key stream.
     */
    public static String decode(String text){
        int key = (int) xorKeys[2] ^ 0x5661210a;
        StringBuilder sb = new StringBuilder();
        for (int i = (int) xorKeys[0] ^ 0x7946327c; i < text.length(); i++) {
            // feedback is the XOR of four right shifts of the current key, using shift amounts
            // derived from xorKeys[0], xorKeys[3], xorKeys[4] and a literal 5.
            int feedback = key >> ((int) xorKeys[0] ^ 0x7946327c) ^ key >> ((int) xorKeys[3] ^ 0x1822305d)
                    ^ key >> ((int) xorKeys[4] ^ 0x3804be3) ^ key >> 5;
            // The key advances before each character, so even the first character uses an updated
            // key; the char cast keeps the register within 16 bits.
            key = (char) (key >> ((int) xorKeys[1] ^ 0x1419d9b4)
                    | (char) (feedback & ((int) xorKeys[1] ^ 0x1419d9b4)) << ((int) xorKeys[5] ^ 0x485f765f));
            char c = text.charAt(i);
            int sum = c + key;
            int notBoth = ~c | ~key;
            // Each output char depends on the input char and on the key state at that position, so
            // identical input chars at different positions can give different output.
            sb.append((char) com.huawei.hms.aaid.utils.a_2.d(sum, (int) xorKeys[1] ^ 0x1419d9b4, notBoth, sum,
                    ((int) xorKeys[1] ^ 0x1419d9b4) + sum + notBoth));
        }
        return sb.toString();
    }
}
