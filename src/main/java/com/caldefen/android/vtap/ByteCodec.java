package com.caldefen.android.vtap;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/** Byte and text helpers for the buffers the trusted apps fill, and the network check before server calls. */
final class ByteCodec {
    private ByteCodec() {
    }

    static boolean isAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    static boolean isNullOrEmpty(String value) {
        return value == null || value.trim().isEmpty();
    }

    /** Lower-case hex of the buffer's content (the buffer up to its trailing zero bytes). */
    static String encode(byte[] buffer) {
        byte[] content = decode(buffer);
        StringBuilder hex = new StringBuilder();
        for (byte b : content) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    /** The buffer's content: the bytes before its trailing zero bytes. */
    static byte[] decode(byte[] buffer) {
        int end = buffer.length;
        while (end > 0 && buffer[end - 1] == 0) {
            end--;
        }
        return Arrays.copyOf(buffer, end);
    }

    static byte[] decode(String hex) {
        String text = hex.trim();
        byte[] out = new byte[text.length() / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }

    /** A length-prefixed field (little-endian 4-byte length) at the start of the buffer. */
    static byte[] extract(byte[] buffer) {
        int length = ByteBuffer.wrap(buffer, 0, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
        if (length < 0 || length > buffer.length - 4) {
            return new byte[0];
        }
        return Arrays.copyOfRange(buffer, 4, 4 + length);
    }

    /** The signature a trusted app wrote into its output buffer. */
    static byte[] toSignatureBytes(byte[] buffer) {
        return extract(buffer);
    }
}
