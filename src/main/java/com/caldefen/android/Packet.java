/*
 * Unwraps a framed message: it drops table-derived byte counts from both ends and Base64-decodes
 * what remains. It then reads a little-endian header of four version bytes, an 8-byte timestamp
 * and a 4-byte length, and copies everything after the fixed header and that length as the
 * payload. Any failure becomes VGException.
 */
package com.caldefen.android;

import com.huawei.hms.aaid.utils.a_2;
import com.caldefen.android.vguard.VGException;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public final class Packet {

    public final String header;
    private final long timestamp;
    /**
     * the length of the section that precedes the payload
     */
    private final int length;
    public final byte[] payload;
    private static long[] keyTable = new long[]{457141882L, 914923551L, 701573768L, 883533983L, 774618705L, 879595207L};

    /**
     * @throws VGException if the message cannot be decoded
     */
    public Packet(byte[] encryptedVgpMessage) throws VGException {
        try {

            // Keeps the bytes from a table-derived start up to the array length minus a
            // table-derived tail count.
            byte[] decodeBase64 = CryptoUtil.decodeBase64(Arrays.copyOfRange(encryptedVgpMessage, (int) (keyTable[0] ^ 0x1B3F6E7AL), encryptedVgpMessage.length - ((int) (keyTable[1] ^ 0x3688A01DL))));

            ByteBuffer buffer = ByteBuffer.wrap(decodeBase64);
            buffer.order(ByteOrder.LITTLE_ENDIAN);

            // Masking with 0xFF turns each signed byte into 0–255 before it is joined with decoded
            // separators.
            header = ((buffer.get() & 0xFF) + decodeString("") + (buffer.get() & 0xFF) + decodeString("") + (buffer.get() & 0xFF) + decodeString("") + (buffer.get() & 0xFF));

            timestamp = buffer.getLong();
            length = buffer.getInt();

            // Payload size is the decoded length minus the fixed header size minus length. A
            // length too large for the buffer gives a negative size, and that error lands in the
            // catch below.
            payload = new byte[decodeBase64.length - ((int) (keyTable[2] ^ 0x29D12A98L)) - length];
            System.arraycopy(decodeBase64, ((int) (keyTable[2] ^ 0x29D12A98L)) + length, payload, (int) (keyTable[0] ^ 0x1B3F6E7AL), payload.length);


        } catch (Throwable t) {
            // Catching Throwable turns underflow, negative sizes and Base64 errors alike into
            // VGException, with no cause attached.
            throw new VGException(decodeString(""));
        }
    }

    public static String decodeString(String str) {
        final StringBuilder out = new StringBuilder();

        for (int i = (int) (keyTable[0] ^ 0x1B3F6E7AL); i < str.length(); i += 1) {
            char c = str.charAt(i);
            int key = (int) (keyTable[3] ^ 0x34A96577L);
            int offset = (int) (keyTable[4] ^ 0x2E2BBE50L);
            out.append((char) (a_2.c(c + key + offset, ~key | ~c, key + c, key + c + offset + (~key | ~c))
                    ^ i % (int) (keyTable[5] ^ 0x346D7138L)));
        }
        return out.toString();
    }
}
