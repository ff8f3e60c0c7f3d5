/*
 * Reports which enabled accessibility services have a required capability bit set. Both public
 * queries get the enabled-service list through fetchEnabledServiceInfos and apply the same test.
 * The device must be at or above an API level derived from keys[0], and each service's
 * capabilities must include every bit of a mask derived from keys[1]. The decode helper produces
 * the strings used at runtime, such as the system service name passed to getSystemService. The
 * keys array is shared by decode and both queries.
 */
package com.caldefen.android;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.os.Build;
import android.view.accessibility.AccessibilityManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AccessibilityUtils {

    private static final String EMPTY = "";


    /**
     * XOR operands: each use pairs one entry with a fixed constant to get an index, level or mask,
     * so editing an entry changes every value built from it.
     */
    private static long[] keys = {
            1039162279L,
            961905063L,
            490858207L,
            517716943L,
            1119447417L
    };


    private AccessibilityUtils() {
    }

    /**
     * Decodes an obfuscated string.
     */
    public static String decode(String str){
        StringBuilder sb = new StringBuilder();
        // Emits one output char per input char; the loop starts at an index derived from keys[3],
        // so any characters before that index are dropped.
        for (int i = (int) keys[3] ^ 0x1edbbbcf; i < str.length(); i++) {
            char c = str.charAt(i);
            int offset = (int) keys[4] ^ 0x42b9345a;
            int step = (int) keys[2] ^ 0x1d41e6de;
            int notC = ~c;
            sb.append((char) com.huawei.hms.aaid.utils.a_2.c(c + offset + step, notC | ~offset, offset + c,
                    offset + c + step + (~offset | notC)));
        }
        return sb.toString();
    }

    /**
     * Lists the enabled accessibility services that report the capability checked below.
     * Only evaluated on API level 24 and above; returns an empty list otherwise.
     */
    public static List<String> getEnabledServices(Context context) {
        ArrayList<String> services = new ArrayList<>();

        try {
            for (AccessibilityServiceInfo info : fetchEnabledServiceInfos(context)) {
                // The version gate sits inside the loop, so on older releases getCapabilities is
                // never read and every service is skipped.
                if (Build.VERSION.SDK_INT >= ((int) keys[0] ^ 0x3df05bbf)) {
                    // Every bit of the mask must be set; a service that has only some of them is
                    // skipped.
                    if ((info.getCapabilities() & ((int) keys[1] ^ 0x39558187)) != ((int) keys[1] ^ 0x39558187)) {
                        continue;
                    }
                } else {
                    continue;
                }

                // Stores the service's toString description text, not a component name.
                services.add(info.toString());
            }
        } catch (Exception e) {
            // An exception ends the scan, and the entries added before it are still returned.
            new StringBuilder(decode(""));
            e.getMessage();
        }

        return services;
    }

    /**
     * Method that returns the list of enabled services.
     * @param context context of the application
     * @return list of enabled services, empty list if none are available
     */
    private static List<AccessibilityServiceInfo> fetchEnabledServiceInfos(Context context) {
        AccessibilityManager manager = (AccessibilityManager) context.getSystemService(decode(""));
        if (manager == null) {
            return Collections.emptyList();
        } else {
            // -1 sets every feedback-type bit, so services of any feedback type are listed; a null
            // reply becomes an empty list, the same as a missing manager.
            List<AccessibilityServiceInfo> infos = manager.getEnabledAccessibilityServiceList(-1);
            return infos != null ? infos : Collections.emptyList();
        }
    }

    public static boolean isAccessibilityEnabled(Context context) {
        try {
            for (AccessibilityServiceInfo info : fetchEnabledServiceInfos(context)) {
                boolean hasCapability;
                if (Build.VERSION.SDK_INT >= ((int) keys[0] ^ 0x3df05bbf)) {
                    hasCapability = (info.getCapabilities() & ((int) keys[1] ^ 0x39558187)) == ((int) keys[1] ^ 0x39558187);
                } else {
                    hasCapability = false;
                }

                // Returns at the first match, so this agrees with getEnabledServices being
                // non-empty only while both methods keep the same gate and mask.
                if (hasCapability) {
                    return true;
                }
            }
        } catch (Exception e) {
            new StringBuilder(decode(""));
            e.getMessage();
        }

        return false;
    }
}
