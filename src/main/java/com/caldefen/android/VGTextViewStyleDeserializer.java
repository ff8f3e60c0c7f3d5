package com.caldefen.android;

import com.caldefen.android.internal.vguard.fullscreendialog.models.VGTextViewStyle;

import java.lang.reflect.Type;
import java.util.Locale;

public final class VGTextViewStyleDeserializer {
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


    private int toGravity(String l) {
        int key = 85596620;
        if ((l == null) || (l.trim().isEmpty())) {
            return ((int) keys[0]) ^ key;
        }
        String keyModified = l.trim().toLowerCase(Locale.US);
        int hashCode = keyModified.hashCode();
        int isLetterADone;
        if (hashCode != -1364013995) {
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
        switch (isLetterADone) {
            case 0:
                return ((int)keys[3]) ^ 1520485592;
            case 1:
                return  ((int)keys[4]) ^ 275631970;
            default:
                return ((int)keys[0]) ^ key;
        }
    }

    public final Object deserialize(w8.g json, Type typeOfT, w8.f_2 context) throws a5.a_2 {
        return deserializeStyle(json, typeOfT, context);
    }

    public final VGTextViewStyle deserializeStyle(w8.g json, Type typeOfT, w8.f_2 context) throws a5.a_2 {
        VGTextViewStyle vGTextViewStyle = new VGTextViewStyle();
        if (json == null || (json instanceof w8.i_2)) {
            return vGTextViewStyle;
        }
            if (json instanceof w8.j_2) {
                w8.j_2 jsonObject = (w8.j_2) json;
                String alignmentKey = decrypt("");
                w8.g jsonElement = (w8.g) jsonObject.a.get(alignmentKey);
                if (jsonElement != null && !(jsonElement instanceof w8.i_2) && (jsonElement instanceof w8.k_2)) {
                    vGTextViewStyle.setAlignment(toGravity(jsonElement.c()));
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
        for (int index = (int) keys[1] ^ 0x2e2cfafb; index < string.length(); index = index + ((int) stepKey ^ 0x588a5d95)
                + ((int) stepKey ^ 0x588a5d95) + (~((int) stepKey ^ 0x588a5d95) | invertedIndex) + (((int) stepKey ^ 0x588a5d95) + index
                - (((int) stepKey ^ 0x588a5d95) + index + ((int) stepKey ^ 0x588a5d95) + (~((int) stepKey ^ 0x588a5d95) | invertedIndex)))) {
            char charInQuestion = string.charAt(index);
            long keyLarge = keys[5];
            long keyExtra = keys[2];
            int inverted = ~charInQuestion;
            builder.append((char) com.huawei.hms.aaid.utils.a_2.c(charInQuestion + ((int) keyLarge ^ 0x29869e49)
                    + ((int) keyExtra ^ 0x588a5d95), inverted | ~((int) keyLarge ^ 0x29869e49), ((int) keyLarge ^ 0x29869e49) + charInQuestion,
                    ((int) keyLarge ^ 0x29869e49) + charInQuestion + ((int) keyExtra ^ 0x588a5d95) + (~((int) keyLarge ^ 0x29869e49) | inverted)));
            stepKey = keys[2];
            invertedIndex = ~index;
        }
        return builder.toString();
    }
}
