/*
 * Supplies threat records for enabled input methods: getEntries looks up the input method service,
 * scans the ids of enabled input methods for a decoded fragment and returns at most one record
 * built from a decoded key. decode reads this class's own keys table.
 */
package com.caldefen.android;

import android.content.Context;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import java.util.ArrayList;
import java.util.List;

final class InputMethodDetector implements PackageInfoProvider {
    private final Context context;

    public InputMethodDetector(final Context context) {
        this.context = context;
    }

    @Override
    public final List<ThreatRecord2> getEntries() {
        final List<ThreatRecord2> reports = new ArrayList<>();

        final String imeIdFragment = decode("");

        // The service name is decoded at call time and the result is cast straight to
        // InputMethodManager.
        final InputMethodManager imeManager = (InputMethodManager) this.context.getSystemService(decode(""));
        final List<InputMethodInfo> inputMethods = imeManager.getEnabledInputMethodList();

        // Report once if any enabled input method's id contains the decoded fragment
        boolean found = false;
        for (int i = 0, inputMethodsSize = inputMethods.size(); i < inputMethodsSize; i++) {
            final InputMethodInfo inputMethodInfo = inputMethods.get(i);
            final String packageName = inputMethodInfo.getId();
            if (packageName.contains(imeIdFragment)) {
                found = true;
                // Stopping at the first match keeps several matching ids from producing duplicate
                // records.
                break;
            }
        }
        if (found) {
            reports.add(ThreatRecord2.fromKey(decode("")));
        }

        // Without a match an empty list is returned.
        return reports;
    }

    public static String decode(final String s) {
        // 16-bit LFSR state used as the running key
        int key = (int) keys[2] ^ 0xbf092ee;
        StringBuilder decodeString = new StringBuilder();
        for (int i = (int) keys[0] ^ 0x1821175; i < s.length(); i++) {
            // The key advances before each character, so even the first character uses a stepped
            // state; the masked feedback from four shifted taps is moved into a key-derived
            // position and the char cast keeps the state at 16 bits.
            int feedback = key >> ((int) keys[0] ^ 0x1821175) ^ key >> ((int) keys[3] ^ 0x6ee0e952)
                    ^ key >> ((int) keys[4] ^ 0x736f0dbd) ^ key >> 5;
            key = (char) (key >> ((int) keys[1] ^ 0x83007f5)
                    | (char) (feedback & ((int) keys[1] ^ 0x83007f5)) << ((int) keys[5] ^ 0x3681117));

            char charAt = s.charAt(i);
            int sum = charAt + key;
            int mask = ~charAt | ~key;
            decodeString.append((char) com.huawei.hms.aaid.utils.a_2.d(sum, (int) keys[1] ^ 0x83007f5, mask, sum,
                    ((int) keys[1] ^ 0x83007f5) + sum + mask));
        }
        return decodeString.toString();
    }

    /**
     * Declared below decode but filled by the static block at class load, so the values are
     * already set when decode first runs.
     */
    private static long[] keys = new long[6];
    static {
        keys[0] = 25301365L;
        keys[1] = 137365492L;
        keys[2] = 200281940L;
        keys[3] = 1860233552L;
        keys[4] = 1936657854L;
        keys[5] = 57151768L;
    }
}
