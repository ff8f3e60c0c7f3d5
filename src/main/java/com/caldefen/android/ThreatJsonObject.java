/*
 * Converts threat records into a JSON array with one object per threat whose class is in
 * ThreatRecord2.supportedNames. Each object carries the threat class, a package value and the
 * threat name under three keys produced by decode. decode maps each character on its own, using
 * constants derived from keys. Both constructors are private, so callers reach only the static
 * methods.
 */
package com.caldefen.android;

import com.caldefen.android.internal.vguard.engine.BasicThreatInfo;

import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ThreatJsonObject extends JSONObject {

    private static long[] keys = new long[]{1495448566L, 387878634L, 1041503869L};

    private ThreatJsonObject() {
    }

    private ThreatJsonObject(String json) throws JSONException {
        super(json);
    }


    /**
     * Builds a JSON array from the threats whose class is supported.
     *
     * @param threats threats to convert
     * @return one JSON object per supported threat
     * @throws JSONException
     */
    public static JSONArray toJsonArray(Collection<BasicThreatInfo> threats) throws JSONException {
        JSONArray array = new JSONArray();

        // Threats with unsupported classes are skipped, so an empty collection, or one with only
        // unsupported classes, yields an empty array.
        for (BasicThreatInfo info : threats) {
            JSONObject object;
            if (ThreatRecord2.supportedNames.contains(info.getThreatClass())) {
                object = new JSONObject();
                object.put(ThreatJsonObject.decode(""), info.getThreatClass());
                String threatPackage = info.getThreatPackage();
                // getThreatPackage must return non-null here. When it equals, ignoring case, the
                // string decode returns at this call, the threatInfo text is written instead.
                if (threatPackage.equalsIgnoreCase(ThreatJsonObject.decode(""))) {
                    threatPackage = info.getThreatInfo();
                }

                object.put(ThreatJsonObject.decode(""), threatPackage);
                object.put(ThreatJsonObject.decode(""), info.getThreatName());
                // Array order follows the collection's iteration order.
                array.put(object);
            }
        }

        return array;
    }

    public static String decode(String str){
        StringBuilder sb = new StringBuilder();
        // Same per-character transform as AccessibilityUtils.decode but with this class's keys;
        // the start index comes from keys[0].
        for (int i = (int) keys[0] ^ 0x5922bbf6; i < str.length(); i++) {
            char c = str.charAt(i);
            int offset = (int) keys[1] ^ 0x171e8d1f;
            int step = (int) keys[2] ^ 0x3e14167c;
            int notC = ~c;
            sb.append((char) com.huawei.hms.aaid.utils.a_2.c(c + offset + step, notC | ~offset, offset + c,
                    offset + c + step + (~offset | notC)));
        }
        return sb.toString();
    }
}
