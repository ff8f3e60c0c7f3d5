/*
 * Keeps one process-wide list of string entries built from a JSON configuration and answers
 * whether a value is allowed against it. loadConfig replaces the entries from two arrays inside a
 * nested object and falls back to built-in lists. isAllowed first asks AppCompatUtil about the
 * first argument's application info, and otherwise delegates to containsEntry. Until loadConfig
 * runs, entries is empty, so list lookups fail.
 */
package com.caldefen.android;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.aaid.utils.a_2;
import com.caldefen.android.internal.vguard.util.AppCompatUtil;
import com.caldefen.vos.vslogger.LogLevel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigStore {
    public final List<String> entries;
    private static ConfigStore sInstance;
    private static String logTag;
    private List<String> defaultList;
    private List<String> fallbackList;

    /**
     * The context is not used. The built-in lists are fixed-size: ten strings stand in for a
     * missing first array, and six for a missing second.
     */
    private ConfigStore(Context context) {
        this.entries = new ArrayList<String>();
        this.defaultList = Arrays.asList(new String[] { decodeString(""), decodeString(""), decodeString(""), decodeString(""), decodeString(""), decodeString(""), decodeString(""), decodeString(""), decodeString(""), decodeString("") });
        this.fallbackList = Arrays.asList(new String[] { decodeString(""), decodeString(""), decodeString(""), decodeString(""), decodeString(""), decodeString("") });
    }

    /**
     * Creation is synchronized and lazy, so only the first caller's context reaches the
     * constructor.
     */
    public static synchronized ConfigStore getInstance(final Context context) {
        if (ConfigStore.sInstance == null) {
            ConfigStore.sInstance = new ConfigStore(context);
        }
        return ConfigStore.sInstance;
    }

    public static String decodeString(String string) {
        final StringBuilder sb = new StringBuilder();
        // Each character is mapped through a_2.c with a fixed key.
        for (int i = 0; i < string.length(); i++) {
            final char c = string.charAt(i);
            final int key = 0x7814;
            sb.append((char) a_2.c(c + key + 1, ~c | ~key, key + c, key + c + 1 + (~key | ~c)));
        }
        return sb.toString();
    }

    /**
     * Entries are cleared before refilling, and each array is replaced by its built-in list when
     * it is absent or empty. Example: a nested object whose first array is ["a","","b"] and whose
     * second is missing gives a, b and the six fallback strings, eight in all. With no nested
     * object the result is all sixteen built-in strings.
     */
    public final void loadConfig(final JsonSource jsonSource) {
        try {
            String string;
            if (jsonSource.has(decodeString(""))) {
                string = new StringBuilder(decodeString("")).append(jsonSource.getString(decodeString(""))).toString();
            }
            else {
                string = new StringBuilder(decodeString("")).append(jsonSource.optString(decodeString(""))).toString();
            }
            final String message = decodeString("");
            VosLogger.log(LogLevel.LOG_LEVEL_INFO, (short) 0, decodeString(""), ConfigStore.logTag, message, string, new Object[0]);
            this.entries.clear();
            final JSONObject optJSONObject = jsonSource.optJSONObject(decodeString(""));
            if (optJSONObject != null) {
                final JSONArray optJSONArray = optJSONObject.optJSONArray(decodeString(""));
                List<String> parseStrings;
                if (optJSONArray != null && optJSONArray.length() != 0) {
                    parseStrings = parseStrings(optJSONArray);
                }
                else {
                    parseStrings = this.defaultList;
                }
                this.entries.addAll(parseStrings);
                final JSONArray optJSONArray2 = optJSONObject.optJSONArray(decodeString(""));
                List<String> parseStrings2;
                if (optJSONArray2 != null && optJSONArray2.length() != 0) {
                    parseStrings2 = parseStrings(optJSONArray2);
                }
                else {
                    parseStrings2 = this.fallbackList;
                }
                this.entries.addAll(parseStrings2);
            }
            else {
                this.entries.addAll(this.defaultList);
                this.entries.addAll(this.fallbackList);
            }
        }
        catch (JSONException ex) {}
        new StringBuilder(decodeString(""));
        Objects.toString(this.entries);
    }

    /**
     * Returns true when AppCompatUtil.check accepts the application info looked up for s;
     * otherwise the result is whether s2 is in entries under mode n. Any exception yields true
     * only if its message equals a decoded constant, or if compat mode is on and n is
     * ALWAYS_CHECK; otherwise it yields false.
     */
    public final boolean isAllowed(final String s, final String s2, final int n) {
        try {
            if (AppCompatUtil.check(SignatureHasher.getProvider().findApplicationInfo(s))) {
                return true;
            }
            return containsEntry(s2, n, this.entries);
        }
        catch (Exception ex) {
            if (!decodeString("").equals(ex.getMessage()) && (!AppCompatUtil.isCompatMode() || n != Mode.ALWAYS_CHECK)) {
                return false;
            }
            return true;
        }
    }

    /**
     * While ActivityTracker is disabled, only ALWAYS_CHECK consults the list. For example, with
     * the tracker disabled and n = OTHER, the list is empty and b stays false, so the result is
     * false whatever s is.
     */
    public static boolean containsEntry(String s, final int n, final List<String> list) {
        // Under NULL_AS_DEFAULT, a null s is replaced by a decoded default before matching.
        if (s == null && n == Mode.NULL_AS_DEFAULT) {
            s = decodeString("");
        }
        List<String> emptyList;
        if (!ActivityTracker.isEnabled() && n != Mode.ALWAYS_CHECK) {
            emptyList = Collections.emptyList();
        }
        else {
            emptyList = list;
        }
        boolean b;
        // In compat mode with ALWAYS_CHECK, a case-insensitive match to a decoded constant
        // succeeds without the list.
        if (AppCompatUtil.isCompatMode() && n == Mode.ALWAYS_CHECK && decodeString("").equalsIgnoreCase(s)) {
            b = true;
        }
        else {
            b = false;
        }
        boolean b2;
        // A null or empty s never matches; otherwise the match is exact and case-sensitive.
        if (!TextUtils.isEmpty((CharSequence)s) && emptyList.contains(s)) {
            b2 = true;
        }
        else {
            b2 = false;
        }
        if (b || b2) {
            return true;
        }
        return false;
    }

    /**
     * optString turns non-string items into text, and empty results are dropped, so ["x", "", 5]
     * becomes [x, 5].
     */
    private static List<String> parseStrings(final JSONArray jsonArray) {
        final ArrayList<String> list = new ArrayList<String>();
        final int length = jsonArray.length();
        for (int n = 0; n < length; n++) {
            final String optString = jsonArray.optString(n);
            if (!TextUtils.isEmpty((CharSequence)optString)) {
                list.add(optString);
            }
        }
        return list;
    }

    static {
        ConfigStore.logTag = "";
    }

    public static final class Mode
    {
        private static long[] keys;
        public static final int NULL_AS_DEFAULT;
        public static final int ALWAYS_CHECK;
        public static final int OTHER;
        private static final int[] modes;

        private Mode() {
        }

        /**
         * Returns a copy so callers cannot change the shared array.
         */
        public static int[] values() {
            return (int[]) modes.clone();
        }

        static {
            (Mode.keys = new long[6])[0] = 460659743L;
            Mode.keys[1] = 1122352563L;
            Mode.keys[2] = 881404535L;
            Mode.keys[3] = 124196998L;
            Mode.keys[4] = 1628337510L;
            Mode.keys[5] = 1663325956L;
            NULL_AS_DEFAULT = 1;
            ALWAYS_CHECK = 2;
            OTHER = 3;
            modes = new int[] { NULL_AS_DEFAULT, ALWAYS_CHECK, OTHER };
        }
    }
}
