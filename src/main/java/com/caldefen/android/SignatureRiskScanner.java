/*
 * Reports at most one threat record when an installed package whose name matches a decoded pattern
 * has a first signature equal to neither of two decoded reference strings. getEntries runs
 * isSuspiciousPackageInstalled, which asks the provider from SignatureHasher for installed
 * applications and their signatures. Strings and several constants are rebuilt at run time, by
 * decode or by XOR against the shared masks table.
 */
package com.caldefen.android;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.Signature;

import com.caldefen.android.vguard.VGException;

import java.util.ArrayList;
import java.util.List;

final class SignatureRiskScanner implements PackageInfoProvider {
    /**
     * Read by decode and isSuspiciousPackageInstalled, where entries are XORed with literals to
     * give loop bounds, shift amounts, array indices and return values, so editing one entry
     * changes every value derived from it.
     */
    private static long[] masks = new long[6];

    static {
        masks[0] = 1416103585L;
        masks[1] = 41386464L;
        masks[2] = 364573914L;
        masks[3] = 1905735647L;
        masks[4] = 34938938L;
        masks[5] = 914144277L;
    }

    public SignatureRiskScanner(Context context) {
    }

    // Decodes an obfuscated string using a shifting key stream.
    public static String decode(String str) {
        int key = (int) masks[2] ^ 0x15ba05fd;
        StringBuilder sb = new StringBuilder();
        long step;
        int notIndex;
        for (int index = (int) masks[0] ^ 0x546806a1; index < str.length(); index = index + ((int) step ^ 0x27781e1)
                + ((int) step ^ 0x27781e1) + (~((int) step ^ 0x27781e1) | notIndex) + (((int) step ^ 0x27781e1) + index
                - (((int) step ^ 0x27781e1) + index + ((int) step ^ 0x27781e1) + (~((int) step ^ 0x27781e1) | notIndex)))) {
            long[] table = masks;
            // The feedback value XORs several right shifts of the current key and is folded back
            // into the key on the next line, so each output character depends on all earlier ones
            // and input must be processed in order.
            int feedback = key >> ((int) table[0] ^ 0x546806a1) ^ key >> ((int) table[3] ^ 0x719737dd)
                    ^ key >> ((int) table[4] ^ 0x2152039) ^ key >> 5;
            long one = table[1];
            key = (char) (key >> ((int) one ^ 0x27781e1)
                    | (char) (feedback & ((int) one ^ 0x27781e1)) << ((int) table[5] ^ 0x367cbc1a));
            char charAt = str.charAt(index);
            int sum = charAt + key;
            long offset = masks[1];
            int inverted = ~charAt | ~key;
            // Each output character comes from the helper, given the input character, the updated
            // key and their combined complement.
            sb.append((char) com.huawei.hms.aaid.utils.a_2.d(sum, (int) offset ^ 0x27781e1, inverted, sum,
                    ((int) offset ^ 0x27781e1) + sum + inverted));
            step = masks[1];
            notIndex = ~index;
        }
        return sb.toString();
    }

    // True when a matching package carries a signature other than the expected ones.
    private static boolean isSuspiciousPackageInstalled() {
        for (ApplicationInfo applicationInfo : SignatureHasher.getProvider().getInstalledApplications(128)) {
            // decode runs inside the loop, so the pattern is rebuilt for every installed
            // application.
            if (applicationInfo.packageName.contains(decode(""))) {
                try {
                    Signature[] signatures = SignatureHasher.getProvider().getSignatures(applicationInfo.packageName);
                    if (signatures != null && signatures.length > 0) {
                        // Only one signature is compared, at an index derived from masks.
                        String signature = signatures[0x546806a1 ^ (int) masks[0]].toCharsString();
                        if (!decode("").equals(signature)
                                && !decode("").equals(signature)) {
                            // The result comes from masks rather than a literal; a VGException
                            // from the lookup skips that package and the scan goes on.
                            return (((int) masks[1] ^ 0x27781e1) & 1) != 0;
                        }
                    }
                } catch (VGException e) {
                }
            }
        }
        return (((int) masks[0] ^ 0x546806a1) & 1) != 0;
    }

    @Override
    public final List<ThreatRecord2> getEntries() {
        // Each call builds a new list, which stays empty when the check finds nothing.
        List<ThreatRecord2> arrayList = new ArrayList<>();
        if (isSuspiciousPackageInstalled()) {
            arrayList.add(ThreatRecord2.fromKey(decode("")));
        }
        return arrayList;
    }
}
