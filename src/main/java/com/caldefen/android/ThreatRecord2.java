/*
 * Holds one threat entry and two static registries that fromKey uses to build entries from a key.
 * At class load, decryptString fills supportedNames and lookupTable. fromKey takes a key from the
 * table unless supportedNames lists it, and otherwise reads three fields from
 * AppContextHolder.getThreatDefinitions(). Equality and hashing both go through buildKey. Static
 * helpers build small JSON strings from optional values and return null instead of throwing.
 */
package com.caldefen.android;

import android.text.TextUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Used as a model class to store information found in the built-in lookup
 * table or in the SDK configuration JSON
 */
public class ThreatRecord2 {
    /**
     * Names that fromKey sends to the JSON definitions even when lookupTable holds them; the set
     * cannot be changed after class load.
     */
    public static final Set<String> supportedNames;

    public String category;

    /**
     * None of the constructors assign this field, so it stays null unless other code sets it
     * directly.
     */
    public String name;

    public String type;

    /**
     * Maps a key to the signature that fromKey and lookupKnown return; registerKnown adds entries
     * at run time.
     */
    private static final Map<String, String> lookupTable;

    public String description;

    public String signature;

    public String packageName;

    /**
     * Static initializers run in source order, so this array and the block that fills it must stay
     * above the block that calls decryptString, or that block would read unset entries.
     */
    private static long[] keys = new long[3];

    static {
        keys[0] = 155329956;
        keys[1] = 460530852;
        keys[2] = 378944352;
    }

    public boolean isSystem;

    // Keys that are always resolved from the configuration JSON, even if present in lookupTable
    static {
        String[] known = {decryptString(""),
                decryptString(""),
                decryptString(""),
                decryptString(""),
                decryptString(""),
                decryptString(""),
                decryptString(""),
                decryptString(""),
                decryptString("")};
        Set<String> _supportedNames = new HashSet<String>(known.length);
        for (String name : known) {
            Objects.requireNonNull(name);
            // A duplicate decoded name throws IllegalArgumentException, which makes class
            // initialization fail with ExceptionInInitializerError.
            if (!_supportedNames.add(name)) {
                throw new IllegalArgumentException(org.bouncycastle.pqc.crypto.xmss.a_2.c(name, ""));
            }
        }
        supportedNames = Collections.unmodifiableSet(_supportedNames);
        lookupTable = new HashMap<String, String>();
        lookupTable.put(decryptString(""), decryptString(""));
        lookupTable.put(decryptString(""), decryptString(""));
        lookupTable.put(decryptString(""), decryptString(""));
        lookupTable.put(decryptString(""), decryptString(""));
        lookupTable.put(decryptString(""), decryptString(""));
        lookupTable.put(decryptString(""), decryptString(""));
        lookupTable.put(decryptString(""), decryptString(""));
        lookupTable.put(decryptString(""), decryptString(""));
        lookupTable.put(decryptString(""), decryptString(""));
        lookupTable.put(decryptString(""), decryptString(""));
        lookupTable.put(decryptString(""), decryptString(""));
        lookupTable.put(decryptString(""), decryptString(""));
        lookupTable.put(decryptString(""), decryptString(""));
        lookupTable.put(decryptString(""), decryptString(""));
        lookupTable.put(decryptString(""), decryptString(""));
        lookupTable.put(decryptString(""), decryptString(""));
        lookupTable.put(decryptString(""), decryptString(""));
        lookupTable.put(decryptString(""), decryptString(""));
        lookupTable.put(decryptString(""), decryptString(""));
    }

    public ThreatRecord2(String type, String category, String signature) {
        this(type, category, signature, decryptString(""));
    }

    public static String lookupKnown(String packageName) {
        return lookupTable.get(packageName);
    }

    public static ThreatRecord2 fromKey(String key) {
        ThreatRecord2 threatRecord2 = null;
        // A null or empty key returns null without consulting either source.
        if (!TextUtils.isEmpty(key)) {
            try {
                // Table keys that supportedNames lists skip this branch and are read from the JSON
                // instead; a table hit gives a record whose type and category are both the key.
                if (lookupTable.keySet().contains(key) && !supportedNames.contains(key)) {
                    String knownSignature = lookupTable.get(key);
                    threatRecord2 = new ThreatRecord2(key, key, knownSignature);
                } else if (AppContextHolder.getThreatDefinitions() != null) {
                    JSONObject values = AppContextHolder.getThreatDefinitions().getJSONObject(key);
                    String type = values.getString(decryptString(""));
                    String category = values.getString(decryptString(""));
                    String signature = values.getString(decryptString(""));
                    threatRecord2 = new ThreatRecord2(type, category, signature);
                }
            } catch (JSONException ignored) {
            }
        }
        return threatRecord2;
    }

    public final String getPackageName() {
        return packageName;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ThreatRecord2)) {
            // Non-records, including null, get a fixed result computed from keys, and so does the
            // identity case below.
            return (((int) keys[0] ^ 0x94225A4) & 1) != 0;
        }
        ThreatRecord2 threatRecord2 = (ThreatRecord2) obj;
        if (this == threatRecord2) {
            return (((int) keys[1] ^ 0x1B7324A5) & 1) != 0;
        }
        // Compares buildKey strings, so records that differ only in description, category or
        // isSystem are still equal.
        return buildKey().equals(threatRecord2.buildKey());
    }

    @Override
    public int hashCode() {
        return buildKey().hashCode();
    }

    @Override
    public String toString() {
        // Joins decoded labels with the six fields and interns the result, so equal text yields
        // the same String instance.
        return (decryptString("") +
                type +
                decryptString("") +
                category +
                decryptString("") +
                signature +
                decryptString("") +
                packageName +
                decryptString("") +
                description +
                decryptString("") +
                isSystem).intern();
    }

    public ThreatRecord2(String type, String category, String signature, String packageName) {
        this(type, category, signature, packageName, null, false);
    }

    public static void registerKnown(String packageIdentifier, String name) {
        lookupTable.put(packageIdentifier, name);
    }

    public static String mergeJson(String jsonString, String name) {
        JSONObject jsonObject = null;
        String jsonString2;
        try {
            // Null or empty input starts from an empty object; for example, mergeJson(null, "x")
            // returns an object with a single entry holding x.
            if (TextUtils.isEmpty(jsonString)) {
                jsonObject = new JSONObject();
            } else {
                jsonObject = new JSONObject(jsonString);
            }
            // An existing entry is never overwritten, and an empty name adds nothing.
            if (!jsonObject.has(decryptString(""))
                    && !TextUtils.isEmpty(name)) {
                jsonObject.put(decryptString(""), name);
            }
            jsonString2 = jsonObject.toString();
        } catch (JSONException e) {
            jsonString2 = null;
        }
        return jsonString2;
    }

    /**
     * Basic constructor
     */
    public ThreatRecord2(String type, String category, String signature, String packageName, String description, Boolean isSystem) {
        this.packageName = packageName;
        this.type = type;
        this.signature = signature;
        this.category = category;
        this.description = description;
        // isSystem is unboxed here, so passing a null Boolean throws NullPointerException.
        this.isSystem = isSystem;
    }

    public static String buildRequestJson(String threatType, String name, String nameof, boolean isSevere, String title) {
        String requestJson = null;
        try {
            // name only decides whether output is built and is never written to the JSON; an empty
            // name, or one equal to the decoded constant ignoring case, gives null.
            if (TextUtils.isEmpty(name)) {
                return null;
            }
            if (decryptString("").equalsIgnoreCase(name)) {
                return null;
            }
            JSONObject requestJsonObj = new JSONObject();
            if (!TextUtils.isEmpty(nameof)) {
                requestJsonObj.put(decryptString(""), nameof);
            }
            // isSevere is added only for the two decoded threat types; a null threatType matches
            // neither.
            if (decryptString("").equals(threatType) || decryptString("").equals(threatType)) {
                requestJsonObj.put(decryptString(""), isSevere);
            }
            if (!TextUtils.isEmpty(title)) {
                requestJsonObj.put(decryptString(""), title);
            }
            // With no entries added the result is null rather than "{}"; for example, an empty
            // nameof and title with a non-matching type return null.
            if (requestJsonObj.length() > 0) {
                requestJson = requestJsonObj.toString();
            }
        } catch (JSONException e) {
        }
        return requestJson;
    }

    public static Set<String> getKnownKeys() {
        // Returns HashMap's live key view, so later registerKnown calls appear in it, and removing
        // a key through it removes the mapping.
        return lookupTable.keySet();
    }

    private String buildKey() {
        // Appends with no separator; for example, type T, signature S and a package name that
        // fails RegexValidator give TS, and a null field appends the text null.
        return new StringBuilder().append(type)
                .append(RegexValidator.matches(packageName) ? packageName : signature).toString();
    }

    /**
     * Decodes an obfuscated string.
     *
     * @param encryptedData the obfuscated string
     * @return the decoded string
     */
    public static String decryptString(final String encryptedData) {
        StringBuilder sb = new StringBuilder();
        // Walks the input from a start index by a fixed stride, both derived from keys; each char
        // passes through a_2.c with a mask and step also taken from keys, and the cast keeps the
        // low 16 bits as one output char.
        for (int i = (int) keys[0] ^ 0x94225A4; i < encryptedData.length(); i += ((int) keys[1] ^ 0x1B7324A5)) {
            char ch = encryptedData.charAt(i);
            int mask = (int) keys[2] ^ 0x1696F18B;
            int step = (int) keys[1] ^ 0x1B7324A5;
            int inverted = ~ch;
            sb.append((char) com.huawei.hms.aaid.utils.a_2.c(ch + mask + step, inverted | ~mask, mask + ch,
                    mask + ch + step + (~mask | inverted)));
        }
        return sb.toString();
    }
}
