package com.caldefen.android;

import android.content.Context;
import android.content.Intent;

import com.caldefen.android.internal.vguard.engine.BasicThreatInfo;
import com.caldefen.android.vguard.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * <p>
 * Filters threats detected on the device running the application and sends
 * them to the application as a local broadcast.
 * </p>
 *
 * <p>
 * <strong>Note:</strong> Local broadcast will only be sent if threats are
 * detected on the device
 * </p>
 */
public final class ThreatNotifier {

    private static long[] keys = new long[6];

    static {
        keys[0] = 2093062260;
        keys[1] = 1291189374;
        keys[2] = 1327694484;
        keys[3] = 1371894863;
        keys[4] = 548446917;
        keys[5] = 1794361137;
    }

    private static final String EMPTY = "";

    private static final String defaultValue = String.valueOf(AppConfig.suppressedThreatName);

    private ThreatNotifier() {
    }

    /**
     * <p>
     * Filter threat info detected in local scan. Loop through each threat info in
     * {@code threatRecord2Collection} and cross-matches with threat info
     * detected in local scan ({@code list})
     * </p>
     *
     * @param threatRecord2Collection
     *            Threat info detected by SDK during scan process
     * @param list
     *            Threat info detected in local scan
     */
    public static List<DisplayInfo> filterThreats(Collection<ThreatRecord2> threatRecord2Collection, Collection<BasicThreatInfo> list) {
        HashMap<String, String> supMap = new HashMap<String, String>();

        for (BasicThreatInfo basicThreatInfo : list) {
            if (decryptString(EMPTY).equals(basicThreatInfo.getThreatClass()) && RegexValidator.matches(basicThreatInfo.getThreatPackage())) {
                supMap.put(basicThreatInfo.getThreatPackage(), basicThreatInfo.getThreatName());
            }
        }

        Set<DisplayInfo> displayInfoSet = new LinkedHashSet<DisplayInfo>();

        for (ThreatRecord2 threatRecord2 : threatRecord2Collection) {
            try {
                if (threatRecord2 != null && decryptString(EMPTY).equals(threatRecord2.type)) {
                    String packageName = threatRecord2.getPackageName();
                    if (RegexValidator.matches(packageName) && defaultValue.equals(supMap.get(packageName))) {
                        continue;
                    } else {
                        displayInfoSet.add(new DisplayInfo(threatRecord2.name, packageName));
                    }
                }
            } catch (Exception ignored) {
            }
        }

        return new ArrayList<DisplayInfo>(displayInfoSet);
    }

    /**
     * <p>
     * Broadcast filtered threats detected on device
     * </p>
     *
     * @param context
     *            Android application context
     * @param displayInfoList
     *            Filtered threats detected using
     *            {@link #filterThreats(Collection, Collection)}
     */
    public static void broadcastThreats(Context context, List<DisplayInfo> displayInfoList) {
        if (context != null && !displayInfoList.isEmpty()) {
            String extra = JsonUtil.toJson(displayInfoList);
            new StringBuilder(decryptString(EMPTY));
            Intent intent = new Intent(decryptString(EMPTY));
            intent.putExtra(decryptString(EMPTY), extra);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    /**
     * Decodes an obfuscated string.
     *
     * @param encryptedData the obfuscated string
     * @return the decoded string
     */
    public static String decryptString(final String encryptedData) {
        int key = (int) keys[0] ^ 0x7CC146FC;
        StringBuilder sb = new StringBuilder();
        for (int i = (int) keys[1] ^ 0x4CF5FC7E; i < encryptedData.length(); i += ((int) keys[4] ^ 0x20B0A2C4)) {
            int shift = key >> ((int) keys[1] ^ 0x4CF5FC7E) ^
                    key >> ((int) keys[2] ^ 0x4F230296) ^
                    key >> ((int) keys[3] ^ 0x51C5744C) ^
                    key >> 5;
            int step = (int) keys[4] ^ 0x20B0A2C4;
            key = (char) (key >> step | (char) (shift & step) << ((int) keys[5] ^ 0x6AF3C73E));
            char ch = encryptedData.charAt(i);
            int sum = ch + key;
            int inverted = ~ch | ~key;
            sb.append((char) com.huawei.hms.aaid.utils.a_2.d(sum, step, inverted, sum, step + sum + inverted));
        }
        return sb.toString();
    }
}
