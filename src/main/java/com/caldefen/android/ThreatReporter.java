/*
 * Collects detected threats into one JSON array and sends it as a single local broadcast. Each
 * entry holds a package name, a reason string and a boolean. broadcastThreats builds entries from
 * ThreatRecord2 lists whose type matches one of two fixed values, and reportThreats builds them
 * from BasicThreatInfo sets. filterIgnoredEntries separately removes records that ConfigStore
 * allows. Keys, the action and the extra name are all produced by decodeString.
 */
package com.caldefen.android;

import android.content.Context;
import android.content.Intent;

import com.caldefen.android.internal.vguard.engine.BasicThreatInfo;
import com.caldefen.android.vguard.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ThreatReporter {
    private ThreatReporter() {
        // To prevent from instantiation
    }

    public static boolean isTrustedSource(String source) {
        // Accepts exactly two fixed source values, the same two that broadcastThreats uses to
        // select entries.
        return decodeString("\u5f4a\u5f4d\u5f4d\u5f4d").equals(source) || decodeString("\u5f4a\u5f4c\u5f4d\u5f4d").equals(source);
    }

    public static void broadcastThreats(Context context, List<ThreatRecord2> threats) {
        // send a single broadcast for all filtered threats
        JSONArray threatArray = new JSONArray();
        for (ThreatRecord2 entry : threats) {
            boolean matchesFirstSource = decodeString("\u5f4a\u5f4d\u5f4d\u5f4d").equals(entry.type);
            boolean matchesSecondSource = decodeString("\u5f4a\u5f4c\u5f4d\u5f4d").equals(entry.type);

            // Entries of any other type are dropped. The record's isSystem flag fills the third
            // JSON field.
            if (matchesFirstSource || matchesSecondSource) {
                addThreatJson(threatArray, entry.packageName, entry.description, entry.isSystem);
            }
        }
        sendThreatBroadcast(context, threatArray);
    }

    public static List<ThreatRecord2> filterIgnoredEntries(Context context, List<ThreatRecord2> threats) {
        ConfigStore configStore = ConfigStore.getInstance(context);

        List<ThreatRecord2> results = new ArrayList<>();
        for (ThreatRecord2 entry : threats) {
            // An entry that ConfigStore allows under ALWAYS_CHECK is left out. Only the rest are
            // returned, in their original order.
            if (configStore.isAllowed(entry.packageName, entry.description, ConfigStore.Mode.ALWAYS_CHECK)) {
                new StringBuilder(decodeString("\u5f1c\u5f0d\u5f0d\u5f5d"));
                decodeString("\u5f5d\u5f1a\u5f12\u5f09\u5f5d\u5f0a\u5f15\u5f14\u5f09\u5f18\u5f11\u5f14\u5f0e\u5f09");
            } else {
                results.add(entry);
            }
        }
        return results;
    }

    /**
     * One JSONObject with three keys is appended per call. If put throws JSONException, the entry
     * is skipped and the rest of the array is unaffected.
     */
    private static void addThreatJson(JSONArray arr, String packageName, String reason, boolean isAccessibilityOn) {
        try {
            JSONObject json = new JSONObject();
            json.put(decodeString("\u5f2d\u5f3c\u5f3e\u5f36\u5f3c\u5f3a\u5f38\u5f22\u5f34\u5f39"), packageName);
            json.put(decodeString("\u5f2e\u5f32\u5f28\u5f2f\u5f3e\u5f38\u5f22\u5f34\u5f33\u5f2e\u5f29\u5f3c\u5f31\u5f31\u5f38\u5f39"), reason);
            json.put(decodeString("\u5f3c\u5f3e\u5f3e\u5f38\u5f2e\u5f2e\u5f34\u5f3f\u5f34\u5f31\u5f34\u5f29\u5f24\u5f22\u5f2d\u5f38\u5f2f\u5f30\u5f34\u5f2e\u5f2e\u5f34\u5f32\u5f33\u5f22\u5f38\u5f33\u5f3c\u5f3f\u5f31\u5f38\u5f39"), isAccessibilityOn);
            arr.put(json);
        } catch (JSONException e) {
            // ignore
        }
    }

    private static void sendThreatBroadcast(Context context, JSONArray arr) {
        // An empty array means nothing matched or every put failed, so no broadcast is sent.
        if (arr.length() == 0) {
            // do not bother sending if the array is empty
            return;
        }
        Intent intent = new Intent(decodeString("\u5f0b\u5f16\u5f18\u5f04\u5f53\u5f1c\u5f13\u5f19\u5f0f\u5f12\u5f14\u5f19\u5f53\u5f0b\u5f1a\u5f08\u5f1c\u5f0f\u5f19\u5f53\u5f2b\u5f3a\u5f28\u5f3c\u5f2f\u5f39\u5f22\u5f2e\u5f34\u5f39\u5f38\u5f31\u5f32\u5f3c\u5f39\u5f38\u5f39\u5f22\u5f3c\u5f2d\u5f2d\u5f22\u5f2a\u5f34\u5f29\u5f35\u5f22\u5f3c\u5f3e\u5f3e\u5f38\u5f2e\u5f2e\u5f34\u5f3f\u5f34\u5f31\u5f34\u5f29\u5f24\u5f22\u5f2d\u5f38\u5f2f\u5f30\u5f34\u5f2e\u5f2e\u5f34\u5f32\u5f33\u5f22\u5f39\u5f38\u5f29\u5f38\u5f3e\u5f29\u5f38\u5f39"));
        // The whole array travels as a single JSON string extra, so receivers must parse it back
        // into entries.
        intent.putExtra(decodeString("\u5f0b\u5f16\u5f18\u5f04\u5f53\u5f1c\u5f13\u5f19\u5f0f\u5f12\u5f14\u5f19\u5f53\u5f0b\u5f1a\u5f08\u5f1c\u5f0f\u5f19\u5f53\u5f2b\u5f3a\u5f28\u5f3c\u5f2f\u5f39\u5f22\u5f2e\u5f34\u5f39\u5f38\u5f31\u5f32\u5f3c\u5f39\u5f38\u5f39\u5f22\u5f2f\u5f38\u5f2e\u5f28\u5f31\u5f29"), arr.toString());
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        new StringBuilder(decodeString("\u5f3f\u5f0f\u5f12\u5f1c\u5f19\u5f1e\u5f1c\u5f0e\u5f09\u5f5d"));
        arr.length();
        decodeString("\u5f5d\u5f0e\u5f14\u5f19\u5f18\u5f50\u5f11\u5f12\u5f1c\u5f19\u5f18\u5f19\u5f5d\u5f1c\u5f0d\u5f0d\u5f55\u5f0e\u5f54");
    }

    public static void reportThreats(Context context, Set<BasicThreatInfo> threats) {
        JSONArray threatArray = new JSONArray();
        for (BasicThreatInfo info : threats) {
            // skip the excluded threat
            if (String.valueOf(AppConfig.skippedThreatName).equals(info.getThreatName())) {
                continue;
            }

            addThreatJson(threatArray, info.getThreatPackage(), info.getInstallSource(), info.isAccessibilityEnabled());
        }
        sendThreatBroadcast(context, threatArray);
    }

    // decodes an obfuscated string character by character
    public static String decodeString(String encoded) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < encoded.length(); i++) {
            char ch = encoded.charAt(i);
            // Same per-char scheme as decodeLabel, but with a different fixed key, so strings
            // encoded for one cannot be read by the other.
            int key = 0x5f7d;
            int inverted = ~ch;
            sb.append((char) com.huawei.hms.aaid.utils.a_2.c(ch + key + 1, inverted | ~key, key + ch,
                    key + ch + 1 + (~key | inverted)));
        }
        return sb.toString();
    }

    private static final String TAG = "dr";
}
