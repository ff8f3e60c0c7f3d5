/*
 * Gson deserializer that builds a VGTextViewStyle from JSON, reading only an alignment field and
 * turning its text into a gravity value. Null input, JSON null and non-object input each return a
 * default-constructed style. An alignment that is missing, null or not a primitive leaves the
 * style's default alignment untouched. The field name and the accepted words come from decrypt,
 * not from ALIGNMENT_KEY.
 */
package com.caldefen.android;

import com.caldefen.android.internal.vguard.fullscreendialog.models.VGTextViewStyle;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Type;
import java.util.Locale;

public final class VGTextViewStyleDeserializer implements JsonDeserializer<Object> {
    private static final String ALIGNMENT_KEY = "alignment";

    private static long[] keys = new long[6];
    static{
        keys[0] = 93985231L;
        keys[1] = 774699771L;
        keys[2] = 1485462932L;
        keys[3] = 1520485577L;
        keys[4] = 284020583L;
        keys[5] = 696655626L;;
    }


    /**
     * Trimming and lowercasing with Locale.US makes the match ignore case and surrounding spaces,
     * whatever the device locale. The lookup follows the switch-on-string pattern, where a hash
     * check is confirmed by equals and gives a case index. Unknown text gives -1.
     */
    private int toGravity(String l) {
        int key = 85596620;
        if ((l == null) || (l.trim().isEmpty())) {
            // Null or blank input returns the same value as the default branch of the switch.
            return ((int) keys[0]) ^ key;
        }
        String keyModified = l.trim().toLowerCase(Locale.US);
        int hashCode = keyModified.hashCode();
        int isLetterADone;
        if (hashCode != -1364013995) {
            // A hash match alone could be a collision, so equals must confirm the word before a
            // case index is chosen.
            if (hashCode != 108511772 || !keyModified.equals(decrypt(""))) {
                isLetterADone = -1;
            } else {
                isLetterADone = ((int) keys[2]) ^ 1485462933;
            }
        } else if (!keyModified.equals(decrypt(""))) {
            isLetterADone = -1;
        } else {
            isLetterADone = ((int) keys[1]) ^ 774699771;
        }
        // Only the two recognised words reach a gravity value of their own, and everything else
        // shares the fallback.
        switch (isLetterADone) {
            case 0:
                return ((int)keys[3]) ^ 1520485592;
            case 1:
                return  ((int)keys[4]) ^ 275631970;
            default:
                return ((int)keys[0]) ^ key;
        }
    }

    @Override
    public final Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // Delegates so callers that need the concrete VGTextViewStyle type can call
        // deserializeStyle directly.
        return deserializeStyle(json, typeOfT, context);
    }

    public final VGTextViewStyle deserializeStyle(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        VGTextViewStyle vGTextViewStyle = new VGTextViewStyle();
        // A fresh style is returned instead of null, so callers always receive an object.
        if (json == null || (json instanceof JsonNull)) {
            return vGTextViewStyle;
        }
            if (json instanceof JsonObject) {
                JsonObject jsonObject = (JsonObject) json;
                String alignmentKey = decrypt("");
                JsonElement jsonElement = (JsonElement) jsonObject.get(alignmentKey);
                if (jsonElement != null && !(jsonElement instanceof JsonNull) && (jsonElement instanceof JsonPrimitive)) {
                    // getAsString also accepts numeric and boolean primitives, which then reach
                    // toGravity as text and take the fallback unless they match a recognised word.
                    vGTextViewStyle.setAlignment(toGravity(jsonElement.getAsString()));
                }
                return vGTextViewStyle;
            } else {
                return vGTextViewStyle;
            }
    }

    // Decodes an obfuscated string constant.
    public static String decrypt(String string) {
        StringBuilder builder = new StringBuilder();
        long stepKey;
        int invertedIndex;
        // The update expression reduces algebraically to index plus ((int) stepKey ^ 0x588a5d95),
        // so the step size comes from keys[2].
        for (int index = (int) keys[1] ^ 0x2e2cfafb; index < string.length(); index = index + ((int) stepKey ^ 0x588a5d95)
                + ((int) stepKey ^ 0x588a5d95) + (~((int) stepKey ^ 0x588a5d95) | invertedIndex) + (((int) stepKey ^ 0x588a5d95) + index
                - (((int) stepKey ^ 0x588a5d95) + index + ((int) stepKey ^ 0x588a5d95) + (~((int) stepKey ^ 0x588a5d95) | invertedIndex)))) {
            char charInQuestion = string.charAt(index);
            long keyLarge = keys[5];
            long keyExtra = keys[2];
            int inverted = ~charInQuestion;
            // Each output character depends only on its input character and the fixed keys[5] and
            // keys[2] values, with no state carried between characters.
            builder.append((char) com.huawei.hms.aaid.utils.a_2.c(charInQuestion + ((int) keyLarge ^ 0x29869e49)
                    + ((int) keyExtra ^ 0x588a5d95), inverted | ~((int) keyLarge ^ 0x29869e49), ((int) keyLarge ^ 0x29869e49) + charInQuestion,
                    ((int) keyLarge ^ 0x29869e49) + charInQuestion + ((int) keyExtra ^ 0x588a5d95) + (~((int) keyLarge ^ 0x29869e49) | inverted)));
            stepKey = keys[2];
            invertedIndex = ~index;
        }
        return builder.toString();
    }
}
