/*
 * Encrypts and decrypts byte arrays with a javax.crypto Cipher, using a caller-supplied key and a
 * 16-byte IV, and converts bytes to and from Base64 with android.util.Base64. encrypt either draws
 * a random IV and puts it in front of the ciphertext, or uses an all-zero IV and returns the bare
 * ciphertext. decrypt always splits the first 16 bytes off as the IV, so it reads the prefixed
 * layout. Both crypto paths delegate to aesEncrypt or aesDecrypt and rethrow failures as
 * VGException, with the transformation name, key algorithm and messages all supplied by decode.
 */
package com.caldefen.android;

import com.caldefen.android.vguard.VGException;

import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class CryptoUtil {
    private static final String EMPTY = "";

    private CryptoUtil() {
    }
    /**
     * With prependIv true the result is the IV followed by the ciphertext, so a 32-byte ciphertext
     * gives a 48-byte result with the IV in bytes 0 to 15; with prependIv false only the
     * ciphertext is returned and the caller gets no IV back.
     */
    public static byte[] encrypt(final byte[] data, final byte[] key, final boolean prependIv) throws VGException {
        if((data == null) || (key == null)) {
            throw new VGException(decode(""));
        }

        try {
            byte[] iv = prependIv ? randomBytes() : new byte[16];
            byte[] encrypted = aesEncrypt(data, key, iv);

            if(prependIv) {
                byte[] result = new byte[iv.length + encrypted.length];
                System.arraycopy(iv, 0, result, 0, iv.length);
                System.arraycopy(encrypted, 0, result, iv.length, encrypted.length);
                return result;
            }

            return encrypted;
        } catch(final Exception e) {
            throw new VGException(decode(""), e);
        }
    }
    public static byte[] decrypt(final byte[] blob, final byte[] key) throws VGException {
        // A blob shorter than 16 bytes cannot hold the IV and is rejected here; a blob of exactly
        // 16 bytes passes the check and leaves an empty ciphertext.
        if((blob == null) || (blob.length < 16) || (key == null)) {
            throw new VGException(decode(""));
        }

        try {
            byte[] iv = Arrays.copyOfRange(blob, 0, 16);
            byte[] cipher = Arrays.copyOfRange(blob, 16, blob.length);
            return aesDecrypt(cipher, key, iv);
        } catch(final Exception e) {
            throw new VGException(decode(""), e);
        }
    }
    /**
     * Flag 0 is Base64.DEFAULT, which adds line breaks and a trailing newline; trim removes only
     * the leading and trailing whitespace, so a long input keeps its inner line breaks. If
     * encoding fails, the decoded default string set on the first line is returned instead.
     */
    public static String encodeBase64(final byte[] data) {
        String str = decode("");
        try {
            byte[] encoded  = android.util.Base64.encode(data, 0);
            str = new String(encoded).trim().intern();
        } catch(Exception e) {
        }
        return str;
    }
    /**
     * Malformed input makes Base64.decode throw IllegalArgumentException, and the caller gets an
     * empty array in its place.
     */
    public static byte[] decodeBase64(final byte[] data) {
        try {
            return android.util.Base64.decode(data, android.util.Base64.DEFAULT);
        } catch(Exception e) {
            return new byte[0];
        }
    }
    /**
     * A fresh 16-byte array is filled by SecureRandom after DeviceFingerprint.warmUp(); if either
     * call throws, the exception is swallowed and the array is returned as it stands.
     */
    private static byte[] randomBytes() {
        byte[] bytes = new byte[16];
        try {
            DeviceFingerprint.warmUp();
            SecureRandom secureRandom = new SecureRandom();
            secureRandom.nextBytes(bytes);
        } catch(Exception e) {
        }
        return bytes;
    }
    private static byte[] aesEncrypt(final byte[] data, final byte[] key, final byte[] iv) throws VGException {
        try {
            Cipher cipher  = Cipher.getInstance(decode(""));
            SecretKeySpec secretKeySpec = new SecretKeySpec(key, decode(""));
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
            // Mode 1 is Cipher.ENCRYPT_MODE; the key bytes are used as given, so their length must
            // suit the decoded key algorithm.
            cipher.init(1, secretKeySpec, ivParameterSpec);
            return cipher.doFinal(data);
        } catch(final Exception e) {
            // The exception wrapped here is the cause of the failure, not the failure itself.
            throw new VGException(decode(""), e.getCause());
        }
    }
    private static byte[] aesDecrypt(final byte[] data, final byte[] key, final byte[] iv) throws VGException {
        try {
            Cipher cipher = Cipher.getInstance(decode(""));
            SecretKeySpec secretKeySpec = new SecretKeySpec(key, decode(""));
            AlgorithmParameterSpec algorithmParameterSpec = new IvParameterSpec(iv);
            // Mode 2 is Cipher.DECRYPT_MODE; a wrong key or IV surfaces from init or doFinal and
            // is rethrown as VGException.
            cipher.init(2, secretKeySpec, algorithmParameterSpec);
            return cipher.doFinal(data);
        } catch(Exception e) {
            throw new VGException(decode(""), e.getCause());
        }
    }


    /**
     * decode reads these values through XOR with fixed masks, so the static block below must fill
     * them during class initialization before any decode call.
     */
    private static long[] constants = new long[6];
    static {
        constants[0] = 863301489L;
        constants[1] = 1566597347L;
        constants[2] = 1937892667L;
        constants[3] = 2102951750L;
        constants[4] = 86124957L;
        constants[5] = 1724096074L;
    }

    // Decodes an obfuscated string literal.
    public static String decode(String s) {
        // Starting at an index derived from constants[0], each character goes to a_2.c together
        // with values derived from constants[4] and constants[2]; the result is XORed with the
        // index modulo a value derived from constants[5] and appended as a char.
        StringBuilder builder = new StringBuilder();
        long seed;
        int notIndex;
        for (int index = (int) constants[0] ^ 0x3374ef71; index < s.length(); index = index + ((int) seed ^ 0x7381e53a)
                + ((int) seed ^ 0x7381e53a) + (~((int) seed ^ 0x7381e53a) | notIndex) + (((int) seed ^ 0x7381e53a) + index
                - (((int) seed ^ 0x7381e53a) + index + ((int) seed ^ 0x7381e53a) + (~((int) seed ^ 0x7381e53a) | notIndex)))) {
            char valueOfC = s.charAt(index);
            long shift = constants[4];
            long offset = constants[2];
            int inverted = ~valueOfC;
            builder.append((char) (com.huawei.hms.aaid.utils.a_2.c(valueOfC + ((int) shift ^ 0x52201cb)
                    + ((int) offset ^ 0x7381e53a), ~((int) shift ^ 0x52201cb) | inverted, ((int) shift ^ 0x52201cb) + valueOfC,
                    ((int) shift ^ 0x52201cb) + valueOfC + ((int) offset ^ 0x7381e53a) + (~((int) shift ^ 0x52201cb) | inverted))
                    ^ index % ((int) constants[5] ^ 0x66c361b5)));
            // The for-update expression reads seed and notIndex to compute the next index, so both
            // are set at the end of every pass.
            seed = constants[2];
            notIndex = ~index;
        }
        return builder.toString();
    }
}
