/*
 * Reports whether the app's own manifest requests a given permission. It does this by fetching its
 * PackageInfo with GET_PERMISSIONS through SignatureHasher's provider and searching
 * requestedPermissions. If that array is null or the query throws VGException, the result comes
 * from the keys table. The private constructor throws, so the class cannot be instantiated, even
 * through reflection.
 */
package com.caldefen.android;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.caldefen.android.vguard.VGException;

import java.util.Arrays;

public final class PermissionChecker2 {
    private PermissionChecker2() {
        // A reflective call to this constructor fails with this exception, wrapped in
        // InvocationTargetException.
        throw new IllegalStateException(decodeString(""));
    }

    /**
     * Query the given {@code context} if it contains a permission.
     */
    public static boolean hasPermission(Context context, String permissionName) {
        try {
            PackageInfo packageInfo = SignatureHasher.getProvider()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            // requestedPermissions lists what the manifest requests, so true means declared, not
            // granted at runtime.
            String[] permissions = packageInfo.requestedPermissions;
            if (permissions != null) {
                // Matching uses String.equals, so the name must match exactly, including case.
                return Arrays.asList(permissions)
                        .contains(permissionName);
            }
        } catch (VGException e) {
            StringBuilder logMsg = new StringBuilder(decodeString(""));
            e.getMessage();
        }
        // Reached when the array is null or the query failed. The result is the low bit of keys[0]
        // XORed with a constant.
        return (((int) keys[0] ^ 0x58614faf) & 1) != 0;
    }

    /**
     * Static initialization runs when the class loads, so keys is filled before hasPermission
     * runs, even though it is declared below that method.
     */
    private static long[] keys = new long[3];
    static {
        keys[0] = 1482772399L;
        keys[1] = 988671885L;
        keys[2] = 1006673839L;
    }
    /**
     * Each output character is the result of a_2.c on the input character, its complement and
     * values derived from keys[1] and keys[2]. Unlike the decoder in AppIntegrity, no position
     * term is XORed in.
     */
    public static String decodeString(String input) {
        StringBuilder builder = new StringBuilder();
        long step;
        int notIndex;
        // the update expression advances the index by one
        for (int i = (int) keys[0] ^ 0x58614faf; i < input.length(); i = i + ((int) step ^ 0x3c009fae)
                + ((int) step ^ 0x3c009fae) + (~((int) step ^ 0x3c009fae) | notIndex) + (((int) step ^ 0x3c009fae) + i
                - (((int) step ^ 0x3c009fae) + i + ((int) step ^ 0x3c009fae) + (~((int) step ^ 0x3c009fae) | notIndex)))) {
            char ch = input.charAt(i);
            long offsetKey = keys[1];
            long addKey = keys[2];
            int inverted = ~ch;
            builder.append((char) com.huawei.hms.aaid.utils.a_2.c(ch + ((int) offsetKey ^ 0x3aedad28)
                    + ((int) addKey ^ 0x3c009fae), inverted | ~((int) offsetKey ^ 0x3aedad28),
                    ((int) offsetKey ^ 0x3aedad28) + ch,
                    ((int) offsetKey ^ 0x3aedad28) + ch + ((int) addKey ^ 0x3c009fae)
                            + (~((int) offsetKey ^ 0x3aedad28) | inverted)));
            // The loop's update expression reads step and notIndex, so both are assigned at the
            // end of each pass.
            step = keys[2];
            notIndex = ~i;
        }

        return builder.toString();
    }
}
