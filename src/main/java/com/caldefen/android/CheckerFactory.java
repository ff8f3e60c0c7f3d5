/*
 * Holds one process-wide Checker, chosen on first request. DisplayHelper's manufacturer-or-brand
 * test picks UidChecker or GlobalSettingsChecker, and its vendor test picks SystemSettingsChecker.
 * Any other device gets an IllegalStateException on every call, because nothing is stored. The
 * choice is published through an AtomicReference, so later calls return it without repeating the
 * device tests.
 */
package com.caldefen.android;

import com.huawei.hms.aaid.utils.a_2;

import java.util.concurrent.atomic.AtomicReference;

public final class CheckerFactory {
    private static long[] keys = new long[3];
    private static final AtomicReference<Checker> instance;

    static {
        // The decoding loop reads these slots, XORing each with a fixed constant to get its start
        // index, per-character key and step.
        keys[0] = 638927122L;
        keys[1] = 2136452323L;
        keys[2] = 891825187L;
        instance = new AtomicReference<>();
    }

    private CheckerFactory() {
    }

    // Decodes an obfuscated string literal.
    public static String decryptString(String s) {
        StringBuilder sb = new StringBuilder();
        long stepKey;
        int notIndex;
        // The update cancels algebraically to index + ((int) stepKey ^ 0x35282c22). stepKey and
        // notIndex are set at the end of the body, before the update first runs.
        for (int index = (int) keys[0] ^ 0x26154112; index < s.length(); index = index + ((int) stepKey ^ 0x35282c22)
                + ((int) stepKey ^ 0x35282c22) + (~((int) stepKey ^ 0x35282c22) | notIndex) + (((int) stepKey ^ 0x35282c22) + index
                - (((int) stepKey ^ 0x35282c22) + index + ((int) stepKey ^ 0x35282c22) + (~((int) stepKey ^ 0x35282c22) | notIndex)))) {
            char ch = s.charAt(index);
            long charKey = keys[1];
            long offsetKey = keys[2];
            int notCh = ~ch;
            sb.append((char) a_2.c(ch + ((int) charKey ^ 0x7f57a651)
                    + ((int) offsetKey ^ 0x35282c22), notCh | ~((int) charKey ^ 0x7f57a651), ((int) charKey ^ 0x7f57a651) + ch,
                    ((int) charKey ^ 0x7f57a651) + ch + ((int) offsetKey ^ 0x35282c22) + (~((int) charKey ^ 0x7f57a651) | notCh)));
            stepKey = keys[2];
            notIndex = ~index;
        }
        return sb.toString();
    }

    public static Checker getChecker() {
        var cur = instance.get();
        if (cur == null) {
            Checker checker;
            // The order of these tests sets priority: a device passing the first test gets
            // UidChecker even if a later test would also pass.
            if (DisplayHelper.matchesManufacturerOrBrand(decryptString(""))) {
                checker = new UidChecker();
            } else {
                if (DisplayHelper.matchesManufacturerOrBrand(decryptString(""))) {
                    checker = new GlobalSettingsChecker();
                } else {
                    if (DisplayHelper.isExtendedVendorDevice()) {
                        checker = new SystemSettingsChecker();
                    } else {
                        var msg = decryptString("");
                        throw new IllegalStateException(msg);
                    }
                }
            }
            // Racing threads may each build a checker, but only the compareAndSet winner's is
            // stored. A loser reads and returns the stored one, retrying only if it reads null, so
            // callers share one instance.
            do {
                if (instance.compareAndSet(null, checker)) {
                    cur = checker;
                    break;
                }
                cur = instance.get();
                if (cur == null) {
                    continue;
                }
                break;
            } while (true);
            return cur;
        } else {
            return cur;
        }
    }
}
