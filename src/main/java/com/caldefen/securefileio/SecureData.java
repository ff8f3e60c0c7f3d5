package com.caldefen.securefileio;

import java.util.ArrayList;

/** In-memory encryption with the secure file library's device-bound key; 1 on success, negative on error. */
public class SecureData {
    static {
        System.loadLibrary("securefileio");
    }

    public static native int encrypt(byte[] source, ArrayList<Byte> out);

    public static native int decrypt(byte[] source, ArrayList<Byte> out);
}
