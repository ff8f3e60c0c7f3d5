/*
 * Decodes standard-alphabet Base64 text into bytes: each character is mapped to its 6-bit digit
 * through a lookup table filled once when the class loads, and each group of four digits is packed
 * into up to three output bytes, with trailing = padding shortening the result.
 */
package com.caldefen.android;

import java.util.Arrays;

/**
 * A strict Base64 decoder: standard alphabet, a length that is a multiple of four, and optional
 * {@code =} padding at the end. Any other character is rejected.
 */
final class Base64Decoder
{

    private static final String ALPHABET =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

    /**
     * Indexed by character code; holds the digit value, or -1 for any character outside the
     * alphabet, including =.
     */
    private static final int[] DECODE = new int[128];

    static
    {
        Arrays.fill(DECODE, -1);
        for (int i = 0; i < ALPHABET.length(); i++)
            DECODE[ALPHABET.charAt(i)] = i;
    }

    private Base64Decoder()
    {
    }

    public static byte[] decode(String text)
    {
        int length = text.length();
        if (length % 4 != 0)
            throw new IllegalArgumentException("Base64 length " + length + " is not a multiple of 4.");
        if (length == 0) return new byte[0];

        int padding = 0;
        if (text.charAt(length - 1) == '=')
        {
            padding++;
            if (text.charAt(length - 2) == '=') padding++;
        }

        // Four characters carry three bytes and each = removes one, so 8 characters ending in ==
        // give 8/4*3-2 = 4 bytes.
        byte[] result = new byte[length / 4 * 3 - padding];
        int out = 0;
        for (int in = 0; in < length; in += 4)
        {
            boolean last = in + 4 == length;
            int a = digitValue(text, in);
            int b = digitValue(text, in + 1);
            // Padded positions in the final group count as zero digits instead of being looked up.
            int c = last && padding == 2 ? 0 : digitValue(text, in + 2);
            int d = last && padding > 0 ? 0 : digitValue(text, in + 3);
            int triple = (a << 18) | (b << 12) | (c << 6) | d;

            // These guards drop the bytes that the padding stands for in the final group.
            if (out < result.length) result[out++] = (byte) (triple >> 16);
            if (out < result.length) result[out++] = (byte) (triple >> 8);
            if (out < result.length) result[out++] = (byte) triple;
        }
        return result;
    }

    private static int digitValue(String text, int index)
    {
        char character = text.charAt(index);
        int value = character < DECODE.length ? DECODE[character] : -1;
        if (value < 0)
            throw new IllegalArgumentException("Not Base64 at offset " + index + ": '"
                    + character + "'.");
        return value;
    }
}
