/*
 * Computes a hex-encoded digest of a package's installed base APK. getPackageDigest asks the
 * PackageQuery provider from SignatureHasher for the package's ApplicationInfo, turns its
 * sourceDir into an absolute path, and passes that path to digestFileHex. digestFileHex streams
 * the file through a MessageDigest whose algorithm name comes from decodeString. A VGException
 * from the query, or an IO or algorithm error while hashing, yields a decodeString result instead
 * of an exception. decodeString maps each input character through the static keys table, which the
 * static initializer fills when the class loads, before any call.
 */
package com.caldefen.android;

import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.caldefen.android.vguard.VGException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AppIntegrity {
    private AppIntegrity() {}

    private static final String EMPTY = "";

    /**
     * Retrieves the message-digest of the base APK (.apk) of the given package.
     *
     * @param packageName The given package name used to query the PackageManager for its base APK
     */
    public static String getPackageDigest(String packageName) {
        long start = System.currentTimeMillis();
        PackageQuery packageQuery = SignatureHasher.getProvider();
        // hexDigest starts with the decoded default, so that value is returned unchanged when the
        // query throws VGException or the path is empty.
        String hexDigest = decodeString(EMPTY);
        try {
            // fetch the base path (.apk) of the given package name
            ApplicationInfo applicationInfo = packageQuery.getApplicationInfo(packageName, 0);
            // sourceDir must be non-null here, because new File(String) throws
            // NullPointerException on null, and that exception is not caught.
            final String basePath =
                    new File(applicationInfo.sourceDir).getAbsolutePath();

            // Only a non-empty path is hashed; otherwise the default from above stands.
            if (!TextUtils.isEmpty(basePath)) {
                hexDigest = digestFileHex(basePath);
            }
        } catch (VGException e) {
            e.getMessage();
        }

        String format = decodeString(EMPTY);
        String.format(format, packageName, System.currentTimeMillis() - start);

        return hexDigest;
    }

    private static String digestFileHex(final String file) {
        String digestHex;

        try {
            MessageDigest digest = MessageDigest.getInstance(decodeString(EMPTY));
            try (FileInputStream fis = new FileInputStream(file)) {
                // The file is read in 32 KiB chunks, so a large APK is never held in memory at
                // once.
                byte[] byteArray = new byte[32768];
                int bytesCount;
                while ((bytesCount = fis.read(byteArray)) != -1) {
                    // Only bytesCount bytes go to the digest, because the last chunk is usually
                    // partial and the rest of the buffer still holds old data.
                    digest.update(byteArray, 0, bytesCount);
                }
            }
            byte[] bytes = digest.digest();
            // Convert the byte to hex format
            StringBuilder sb = new StringBuilder();
            for (byte aByte : bytes) {
                // Masking with 0xFF turns the signed byte into 0..255, so byte -1 prints as "ff"
                // and not "ffffffff".
                String Hex = Integer.toHexString(0xFF & aByte);
                // A single hex digit gets a leading '0': 0x0A becomes "a" and then "0a", so every
                // byte gives exactly two characters.
                if (Hex.length() == 1) {
                    sb.append((char) 0x30);
                }
                sb.append(Hex);
            }

            digestHex = sb.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            // A read failure or an unknown algorithm name returns the decoded fallback, so the
            // caller gets a string in every caught case.
            digestHex = decodeString(EMPTY);
        }

        return digestHex;
    }

    /**
     * Each entry is XORed with a constant before use, so changing any entry changes every string
     * that decodeString produces from it.
     */
    private static long[] keys = new long[7];
    static {
        keys[0] = 1075557218L;
        keys[1] = 1394768135L;
        keys[2] = 1728782106L;
        keys[3] = 284357469L;
        keys[4] = 1662894041L;
        keys[5] = 462264952L;
        keys[6] = 28315689L;
    }
    /**
     * Starts at an index derived from keys[0] and appends one character per input character. That
     * character is the result of a_2.c on the character, its complement and two values derived
     * from keys[5] and keys[2], XORed with i modulo a value derived from keys[6].
     */
    public static String decodeString(String input) {
        StringBuilder decoded = new StringBuilder();
        long step;
        int notIndex;
        // the update expression advances the index by one
        for (int i = (int) keys[0] ^ 0x401bb362; i < input.length(); i = i + ((int) step ^ 0x670b1f1b)
                + ((int) step ^ 0x670b1f1b) + (~((int) step ^ 0x670b1f1b) | notIndex) + (((int) step ^ 0x670b1f1b) + i
                - (((int) step ^ 0x670b1f1b) + i + ((int) step ^ 0x670b1f1b) + (~((int) step ^ 0x670b1f1b) | notIndex)))) {
            char ch = input.charAt(i);
            long offsetKey = keys[5];
            long addKey = keys[2];
            int inverted = ~ch;
            decoded.append((char) (com.huawei.hms.aaid.utils.a_2.c(ch + ((int) offsetKey ^ 0x1b8dfe99)
                    + ((int) addKey ^ 0x670b1f1b), ~((int) offsetKey ^ 0x1b8dfe99) | inverted,
                    ((int) offsetKey ^ 0x1b8dfe99) + ch,
                    ((int) offsetKey ^ 0x1b8dfe99) + ch + ((int) addKey ^ 0x670b1f1b)
                            + (~((int) offsetKey ^ 0x1b8dfe99) | inverted))
                    ^ i % ((int) keys[6] ^ 0x1b0efd6)));
            // step and notIndex are read by the loop's update expression. Java accepts them
            // without initial values only because the body always assigns them before the update
            // runs.
            step = keys[2];
            notIndex = ~i;
        }

        return decoded.toString();
    }
}
