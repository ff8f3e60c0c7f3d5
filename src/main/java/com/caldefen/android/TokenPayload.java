/*
 * Holds a token and its signature and serializes them with toJson into a JSON object keyed by two
 * decoded names. decodeString here runs a 16-bit feedback shift register, seeded from keyTable and
 * advanced once per character, and passes each character with the register value through a_2.d.
 * Because of this, each output depends on every earlier position.
 */
package com.caldefen.android;

import com.huawei.hms.aaid.utils.a_2;

import org.json.JSONException;
import org.json.JSONObject;

public final class TokenPayload {
    public String token;
    public String signature;
    private static long[] keyTable = new long[]{883175123L, 1192777020L, 959293843L, 435500772L, 1672598459L, 1444101450L};

    public final String toJson() {
        String payload;
        JSONObject tokenPayload = new JSONObject();
        try {
            // org.json's put with a null value removes the key, so an unset token or signature is
            // left out of the output.
            tokenPayload.put(decodeString(""), token);
            tokenPayload.put(decodeString(""), signature);
        } catch (JSONException e) {
            // The error is only printed, and whatever keys were already added are still
            // serialized.
            e.printStackTrace();
        }
        payload = tokenPayload.toString();
        return payload;
    }

    public static String decodeString(String str) {
        final StringBuilder out = new StringBuilder();
        // Register state carries across the whole string rather than resetting per character.
        char lastChar = (char) (keyTable[0] ^ 0x34A4D6EEL);

        for (int i = (int) (keyTable[1] ^ 0x4718553CL); i < str.length(); i += 1) {
            // advance the 16-bit feedback shift register
            int feedback = lastChar >> (int) (keyTable[1] ^ 0x4718553CL)
                    ^ lastChar >> (int) (keyTable[2] ^ 0x392DA991L)
                    ^ lastChar >> (int) (keyTable[3] ^ 0x19F536E7L)
                    ^ lastChar >> 5;
            // Shifts the register right and ORs the masked feedback into a higher bit position
            // given by the table.
            lastChar = (char) (lastChar >> (int) (keyTable[4] ^ 0x63B1D3BAL)
                    | (char) (feedback & (int) (keyTable[4] ^ 0x63B1D3BAL)) << (int) (keyTable[5] ^ 0x56133D45L));

            char c = str.charAt(i);
            int sum = c + lastChar;
            int mask = ~c | ~lastChar;
            int offset = (int) (keyTable[4] ^ 0x63B1D3BAL);

            out.append((char) a_2.d(sum, offset, mask, sum, offset + sum + mask));
        }
        return out.toString();
    }
}
