/*
 * Parses an encrypted frame whose header holds a version, a flags byte, a timestamp, an IV and a
 * payload length. A first layout is tried, and if reading overruns the buffer, a second layout
 * with a different IV size and header length is tried. After construction, parseJson decrypts
 * payload with a caller-supplied key and parses the result as UTF-8 JSON.
 */
package com.caldefen.android;

import com.huawei.hms.aaid.utils.a_2;
import com.caldefen.android.vguard.VGException;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.json.JSONObject;

public final class SecureMessage {

    public String version;
    public byte flags;
    private long timestamp;
    private int payloadLength;
    public byte[] iv;
    public byte[] payload;
    /**
     * Caches the last successful parse, so a failing parseJson call returns the earlier result or
     * null.
     */
    private JSONObject json;

    /**
     * Filled from the bytes at the payload offset, so it is a copy of the first nonce.length bytes
     * of payload.
     */
    private final byte[] nonce = new byte[(int) (keyTable[0] ^ 0x1DAD75EDL)];
    private static long[] keyTable = new long[]{497907197L, 1157108455L, 1433744406L, 1097366127L, 54997171L, 709138063L, 1491294745L, 1535134057L, 1408195586L, 55686934L};

    /**
     * @throws VGException if the message cannot be decoded
     */
    public SecureMessage(byte[] encryptedVgpMessage) throws VGException {
        // Runs before the try, so errors from trimming or Base64 decoding propagate as they are
        // rather than as VGException.
        byte[] decodeBase64 = CryptoUtil.decodeBase64(Arrays.copyOfRange(encryptedVgpMessage, (int) (keyTable[1] ^ 0x44F812E7L), encryptedVgpMessage.length - ((int) (keyTable[2] ^ 0x55753414L))));
        try {
            ByteBuffer vgpByteBuffer = ByteBuffer.wrap(decodeBase64);
            vgpByteBuffer.order(ByteOrder.LITTLE_ENDIAN);

            iv = new byte[(int) (keyTable[3] ^ 0x41687A4FL)];

            version = ((vgpByteBuffer.get() & 0xFF) + decodeString("") + (vgpByteBuffer.get() & 0xFF) + decodeString("") + (vgpByteBuffer.get() & 0xFF) + decodeString("") + (vgpByteBuffer.get() & 0xFF));
            flags = vgpByteBuffer.get();
            timestamp = vgpByteBuffer.getLong();
            vgpByteBuffer.get(iv);
            payloadLength = vgpByteBuffer.getInt();
            // Offset = declared length + header length, validated by payloadOffset before any
            // copy.
            int payloadOffset = payloadOffset(payloadLength, (int) (keyTable[4] ^ 0x03473082L), decodeBase64.length);
            System.arraycopy(decodeBase64, payloadOffset, nonce, (int) (keyTable[1] ^ 0x44F812E7L), nonce.length);

            payload = new byte[decodeBase64.length - payloadOffset];
            System.arraycopy(decodeBase64, payloadOffset, payload, (int) (keyTable[1] ^ 0x44F812E7L), payload.length);


        } catch (ArrayIndexOutOfBoundsException | BufferUnderflowException e) {

            // retry with the alternative header layout
            try {
                ByteBuffer vgpByteBuffer = ByteBuffer.wrap(decodeBase64);
                vgpByteBuffer.order(ByteOrder.LITTLE_ENDIAN);
                // Same field order as the first attempt, but the IV size and header length come
                // from other table entries. Fields set during the failed attempt are overwritten.
                iv = new byte[(int) (keyTable[5] ^ 0x2A4496BFL)];

                version = ((vgpByteBuffer.get() & 0xFF) + decodeString("") + (vgpByteBuffer.get() & 0xFF) + decodeString("") + (vgpByteBuffer.get() & 0xFF) + decodeString("") + (vgpByteBuffer.get() & 0xFF));
                flags = vgpByteBuffer.get();
                timestamp = vgpByteBuffer.getLong();
                vgpByteBuffer.get(iv);
                payloadLength = vgpByteBuffer.getInt();
                int payloadOffset = payloadOffset(payloadLength, (int) (keyTable[6] ^ 0x58E35A58L), decodeBase64.length);
                System.arraycopy(decodeBase64, payloadOffset, nonce, (int) (keyTable[1] ^ 0x44F812E7L), nonce.length);

                payload = new byte[decodeBase64.length - payloadOffset];
                System.arraycopy(decodeBase64, payloadOffset, payload, (int) (keyTable[1] ^ 0x44F812E7L), payload.length);
            } catch (RuntimeException e2) {
                // Any runtime error on the second layout ends construction with VGException.
                throw new VGException(decodeString(""));
            }
        }
    }

    /**
     * Rejects a negative length or a frame too short for the header, the length bytes and the
     * nonce, using long arithmetic to avoid int overflow. Example: length 100, header 30 and nonce
     * 12 need 142 bytes, so a 140-byte frame throws while a 150-byte one returns 130.
     */
    private int payloadOffset(int length, int headerLength, int total) {
        if (length < 0 || (long) length + headerLength + nonce.length > total) {
            throw new ArrayIndexOutOfBoundsException(length);
        }
        return length + headerLength;
    }

    /**
     * Decrypt a payload
     *
     * @return the decrypted message in JSON object
     */
    public final JSONObject parseJson(byte[] secretKey) {
        try {

            // Decryption or JSON errors are swallowed, and the cached json is returned unchanged.
            byte[] decryptedMessage = CryptoUtil.decrypt(payload, secretKey);
            json = new JSONObject(new String(decryptedMessage, StandardCharsets.UTF_8));

        } catch (Exception e) {
        }
        return json;
    }

    /**
     * Same character transform as the other classes, keyed by this class's own table entries.
     */
    public static String decodeString(String str) {
        final StringBuilder out = new StringBuilder();

        for (int i = (int) (keyTable[1] ^ 0x44F812E7L); i < str.length(); i += 1) {
            char c = str.charAt(i);
            int key = (int) (keyTable[7] ^ 0x5B80D644L);
            int offset = (int) (keyTable[8] ^ 0x53EF5C03L);
            out.append((char) (a_2.c(c + key + offset, ~key | ~c, key + c, key + c + offset + (~key | ~c))
                    ^ i % (int) (keyTable[9] ^ 0x35148E9L)));
        }
        return out.toString();
    }
}
