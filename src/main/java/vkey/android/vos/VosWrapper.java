/*
 * Java front end for a native library that offers symmetric, RSA and ECC cryptography, hashing,
 * HMAC and key derivation, a key store addressed by integer aliases, PIN and OATH calls, and
 * threat reporting through Callback. getInstance builds the single instance: it stores the Context
 * in the static ctx, initialises the native layer, copies a certificate asset into the app's files
 * directory and starts secure logging there. copyAssetsFile and clearVOS read ctx, so getInstance
 * must run before them. Most native calls are synchronized on the instance, and the int constants
 * choose modes, padding, key kinds and algorithms for those calls.
 */
package vkey.android.vos;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class VosWrapper extends VosWrapperBase {
    /**
     * Each group of constants is a separate parameter space, so equal values such as ECB_MODE,
     * DECRYPTION, PKCS7 and SECRET (all 1) do not clash.
     */
    public static final int CBC_MODE = 0;
    public static final int DECRYPTION = 1;
    public static final int ECB_MODE = 1;
    public static final int ENCRYPTION = 0;
    public static final int NO_PADDING = 0;
    public static final int PKCS7 = 1;
    public static final int PRIVATE = 0;
    public static final int PUBLIC = 2;
    public static final int RESPONSE_MODE_LOCAL = 2;
    public static final int RESPONSE_MODE_REMOTE = 1;
    public static final int RESPONSE_MODE_SILENT = 0;
    public static final int SECRET = 1;
    /**
     * In decimal the algorithm codes are 400, 500, 600, 700 and 800, for DES3, AES, RSA, HMAC and
     * ECC in that order.
     */
    public static final int DES3 = 0x190;
    public static final int AES = 0x1f4;
    public static final int RSA = 0x258;
    public static final int ECC = 0x320;
    public static final int HMAC = 0x2bc;

    /**
     * Emits two lowercase hex digits per byte, padding values below 16 with a leading zero: {0x0A,
     * 0xFF} gives "0aff". Null input gives null and an empty array gives "".
     */
    private static String BytesToHex(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        String hex = "";
        for (int i = 0; i < bytes.length; i++) {
            StringBuilder builder;
            if ((bytes[i] & 0xFF) < 16) {
                builder = new StringBuilder().append(hex).append("0");
            } else {
                builder = new StringBuilder().append(hex);
            }

            hex = builder.append(Integer.toHexString(bytes[i] & 0xFF)).toString();
        }

        return hex;
    }

    /**
     * Reads the string two characters at a time, high digit first: "0aff" gives {10, -1}. An odd
     * length throws StringIndexOutOfBoundsException on the last pair.
     */
    private static byte[] HexToByte(String hex) {
        int hexLength = hex.length();
        byte[] bytes = new byte[hexLength / 2];

        for (int i = 0; i < hexLength; i += 2) {
            bytes[i / 2] = (byte) ((Character.digit(hex.charAt(i), 16) << 4)
                    + Character.digit(hex.charAt(i + 1), 16));
        }

        return bytes;
    }

    /**
     * Copies both manifest.json and tla_enc.cer, whereas getInstance copies only the certificate.
     */
    private static void copyAssets() {
        copyAssetsFile("manifest.json");
        copyAssetsFile("tla_enc.cer");
    }

    private native void initVOSJNI(Object obj);

    public native void ConfigLocalLockPeriod(int time);

    /**
     * The synchronized natives lock the singleton, so at most one of them runs at a time; the
     * unsynchronized ones, such as ConfigLocalLockPeriod, startVOS, stopVOS and the version and
     * handle getters, are not serialised by Java.
     */
    public synchronized native byte[] aesDecrypt(byte[] key, byte[] iv, byte[] data, int mode, int padding, VosError error);

    public synchronized native byte[] aesDecryptUpdate(byte[] data, int keyAlias, VosError error);

    public synchronized native byte[] aesDecryptWithAlias(byte[] data, int keyAlias, byte[] iv, int mode, int padding, VosError error);

    public synchronized native byte[] aesEncrypt(byte[] key, byte[] iv, byte[] data, int mode, int padding, VosError error);

    public synchronized native byte[] aesEncryptUpdate(byte[] data, int keyAlias, VosError error);

    public synchronized native byte[] aesEncryptWithAlias(byte[] data, int keyAlias, byte[] iv, int mode, int padding, VosError error);

    public synchronized native int aesInit(byte[] key, byte[] iv, boolean encrypt);

    public synchronized native int aesInitWithAlias(int keyAlias, byte[] iv, boolean encrypt);

    /**
     * Hands the token to celJwsVerifyNative and returns its int status unchanged; cfoJwsVerify
     * below works the same way.
     */
    public int celJwsVerify(String jws) {
        return celJwsVerifyNative(jws);
    }

    public int cfoJwsVerify(String jws) {
        return cfoJwsVerifyNative(jws);
    }

    public synchronized native int checkPin(int pin);

    public synchronized native int clearKeyStore();

    public synchronized native byte[] decryptSecureProfile(byte[] data, VosError error);

    public synchronized native int delKey(int keyAlias);

    public synchronized native byte[] des3CBCDecrypt(byte[] key, byte[] iv, byte[] data, int padding, VosError error);

    public synchronized native byte[] des3CBCDecryptWithAlias(byte[] data, int keyAlias, byte[] iv, int padding, VosError error);

    public synchronized native byte[] des3CBCEncrypt(byte[] key, byte[] iv, byte[] data, int padding, VosError error);

    public synchronized native byte[] des3CBCEncryptWithAlias(byte[] data, int keyAlias, byte[] iv, int padding, VosError error);

    public synchronized native byte[] eccSha1SignWithAlias(byte[] data, int keyAlias, VosError error);

    public synchronized native int eccSha1VerifyWithAlias(byte[] data, byte[] signature, int keyAlias);

    public synchronized native byte[] eccSha256SignWithAlias(byte[] data, int keyAlias, VosError error);

    public synchronized native int eccSha256VerifyWithAlias(byte[] data, byte[] signature, int keyAlias);

    public synchronized native int execute(Runnable runnable);

    public synchronized native byte[] generateCsrInCertstore(byte[] data1, byte[] data2, int keyAlias, int reserved, VosError error);

    public synchronized native int generateEccKeyWithAlias(int keyAlias, int curve);

    public synchronized native byte[] generateRandomBlock(int size, VosError error);

    public synchronized native Object[] generateRandomBlockForFIPSMCTTesting(byte[] key, byte[] seed, byte[] nonce, VosError error);

    public synchronized native byte[] generateRandomBlockForFIPSTesting(byte[] key, byte[] seed, byte[] nonce, VosError error);

    public synchronized native int generateSymmetricKeyInStore(int keyAlias, int keySize, int type);

    /**
     * A null from the native side becomes "", so callers never get null here; getCelPayload does
     * the same.
     */
    public String getCelJwsHash() {
        String hash = getCelJwsHashNative();
        return hash == null ? "" : hash;
    }

    public String getCelPayload() {
        String payload = getCelPayloadNative();
        return payload == null ? "" : payload;
    }

    public synchronized native int getCryptoMode();

    public synchronized native byte[] getDeviceFingerprint();

    public synchronized native byte[] getDeviceFingerprintHash();

    public synchronized native byte[] getDeviceFingerprintHashV2();

    public synchronized native byte[] getDeviceFingerprintHashWithError();

    public native String getFirmwareVersion();

    public native int getLicenseInfo(byte[] data, int[] ids, int[] values1, byte[][] values2, ArrayList list, byte[][] values3);

    /**
     * Unlike the CEL getters, these pass the native result through, so null can reach the caller.
     */
    public byte[] getMtlsCertificate() {
        return getMtlsCertificateNative();
    }

    public String getMtlsPassword() {
        return getMtlsPasswordNative();
    }

    public native long getNativeHandle();

    public native String getProcessorVersion();

    public synchronized native Object[] getRSAPrimeNumWithAlias(int keyAlias, VosError error);

    public synchronized native Object[] getRSAPrivKeyWithAlias(int keyAlias, VosError error);

    public synchronized native int GetThreats();

    public synchronized native byte[] getTroubleshootingId();

    public synchronized native int getTrustedTime();

    public native String getVADefaultPath(int type, VosError error);

    public native long getVmHandle();

    public synchronized native byte[] getfileEncryptionKey(byte[] data, VosError error);

    public synchronized native byte[] getfileEncryptionKey2(byte[] data, VosError error);

    public synchronized native byte[] hmacSha1(byte[] data, byte[] key, int size, VosError error);

    public synchronized native byte[] hmacSha1WithAlias(byte[] data, int keyAlias, int size, VosError error);

    public synchronized native byte[] hmacSha256(byte[] data, byte[] key, int size, VosError error);

    public synchronized native byte[] hmacSha256WithAlias(byte[] data, int keyAlias, int size, VosError error);

    public synchronized native int isKeyInKeyStore(int keyAlias);

    public synchronized native byte[] kdfHmac(byte[] key, byte[] data, int size, int reserved, VosError error);

    public synchronized native byte[] kdfHmacWithAlias(int keyAlias, byte[] data, int size, int reserved, VosError error);

    public synchronized native int keyStoreCount();

    public synchronized native int loadKeyStore(byte[] data, String password);

    public synchronized native int loadSecureStore(byte[] data);

    public synchronized native int lockVOS();

    public synchronized native int oathOcra(byte[] data);

    public synchronized native int oathTotp(int value);

    public synchronized native int oathTotpGet();

    public native byte[] paddingData(byte[] data, int type);

    public synchronized native byte[] pbkdf2(byte[] data, byte[] salt, int iterations, int length, VosError error);

    public synchronized native byte[] pbkdf2_sha256(byte[] data, byte[] salt, int iterations, int length, VosError error);

    public synchronized native int powerupTestStatus();

    public synchronized native void registerCallback(Callback callback);

    public native void releaseVmHandle();

    public synchronized native byte[] rsaOAEPDecryptWithAlias(byte[] data, int keyAlias, byte[] label, int hash, VosError error);

    public synchronized native byte[] rsaOAEPEncryptWithAlias(byte[] data, int keyAlias, byte[] label, int hash, VosError error);

    public synchronized native byte[] rsaPrivKeyDecryptWithAlias(byte[] data, int keyAlias, VosError error);

    public synchronized native byte[] rsaPubKeyEncryptWithAlias(byte[] data, int keyAlias, VosError error);

    public synchronized native byte[] rsaSha1SignWithAlias(byte[] data, int keyAlias, VosError error);

    public synchronized native int rsaSha1VerifyWithAlias(byte[] data, byte[] signature, int keyAlias);

    public synchronized native byte[] rsaSha256SignWithAlias(byte[] data, int keyAlias, VosError error);

    public synchronized native int rsaSha256VerifyWithAlias(byte[] data, byte[] signature, int keyAlias);

    public synchronized native byte[] saveKeyStore(String password, VosError error);

    public synchronized native byte[] saveSecureStore();

    public synchronized native int selfTestVOS();

    public synchronized native int setKeyWithAlias(byte[] key, int keyAlias, int type, int flags);

    public synchronized native int setPin(int pin);

    public synchronized native int setRSAPrivKey(byte[] data1, byte[] data2, byte[] data3, byte[] data4,
                                                 byte[] data5, byte[] data6, byte[] data7, byte[] data8,
                                                 int keyAlias);

    public synchronized native int setRSAPubKey(byte[] data1, byte[] data2, int keyAlias);

    public synchronized native int setTrustedTimeServerUrl(String url);

    public native void setVADefaultPath(int type, String path, VosError error);

    public synchronized native int setupSecureFileIO();

    public synchronized native byte[] sha1(byte[] data, int size, VosError error);

    public synchronized native byte[] sha1WithChunkedInputs(byte[][] data, VosError error);

    public synchronized native byte[] sha256(byte[] data, int size, VosError error);

    public synchronized native byte[] sha256WithChunkedInputs(byte[][] data, VosError error);

    public native int startVOS(int args1, int args2, byte[] args3, byte[] args4, int[] status,
                               int[] errorCode, byte[][] errorData, ArrayList logs,
                               byte[] data, byte[][] values1, byte[][] values2);

    public native int startVOS(byte[] args1, byte[] args2, int[] status, int[] errorCode,
                               byte[][] errorData, ArrayList logs, byte[] data,
                               byte[][] values1, byte[][] values2);

    public native int stopVOS();

    public synchronized native int testModuleIntegrity();

    public native byte[] unpaddingData(byte[] data, int type);

    /**
     * Built lazily by getInstance; the private constructor leaves no other way to create one.
     */
    private static VosWrapper instance = null;

    /**
     * Synchronized on the class, so concurrent first calls still create and initialise one
     * instance.
     */
    public static synchronized VosWrapper getInstance(Context context) {
        // ctx is replaced on every call, even after the instance exists, so later asset copies and
        // clearVOS use the latest Context passed in.
        ctx = context;

        // Only the first call initialises the native layer, copies the certificate, starts secure
        // logging in the files directory and logs metadata.
        if (instance == null) {
            instance = new VosWrapper();

            instance.initVOSJNI(null);
            copyAssetsFile("tla_enc.cer");
            String str = ctx.getFilesDir().getAbsolutePath();
            instance.initVSSecureLog(str);

            logMetadata();
        }

        return instance;
    }



    /**
     * Deletes the library's data files from the app's files directory and reports whether the
     * deletion finished. It returns false if the directory cannot be resolved or if any file
     * exists but fails to delete; that stops the pass and leaves the remaining files in place.
     */
    public boolean clearVOS() {
        String filesPath = "";
        String baseDir = "";
        try {
            filesPath = ctx.getFilesDir().getAbsolutePath();
            baseDir = filesPath + File.separator;
        } catch (Exception e2) {
            e2.printStackTrace();
            return false;
        }

        // Fixed names first; an exception from exists or delete is printed and the loop moves on
        // to the next name.
        for (String s2 : new String[]{"trust.vos", "trust.key", "talk.vos", "vos_39fc", "IRK.enc", "SignerDatastore", "acv.vos"}) {
            File f = new File(baseDir + s2);
            try {
                if (f.exists() && !f.delete()) {
                    return false;
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }

        File files[] = new File(filesPath).listFiles();
        for (int i = 0; i < files.length; i++) {
            String s2 = files[i].getName();
            // Catches numbered stores such as "talk_1.vos"; "talk.vos" does not start with "talk_"
            // and is removed by the fixed list above.
            if (s2.startsWith("talk_") && s2.endsWith(".vos")) {
                File f = new File(baseDir + s2);
                try {
                    if (f.exists() && !f.delete()) {
                        return false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return true;
    }

    /**
     * The asset is streamed in 1024-byte chunks into a temporary file. Only a complete copy
     * replaces the existing one; on an IOException the error is printed, the temporary file is
     * removed and any existing copy is kept.
     */
    private static void copyAssetsFile(String filename) {
        File f;
        InputStream inputStream = null;
        OutputStream outputStream = null;

        AssetManager assetManager = ctx.getResources().getAssets();
        // The target is built from dataDir plus "/files/", while the temporary file and the rename
        // target use getFilesDir().
        String filesPath = ctx.getApplicationInfo().dataDir + "/files/";
        String baseDir = filesPath + filename;
        f = new File(baseDir);
        File tmp = new File(ctx.getFilesDir(), filename + ".tmp");
        boolean copied = false;

        try {
            inputStream = assetManager.open(filename);
            outputStream = new FileOutputStream(tmp);
            byte[] buf = new byte[1024];
            int length;
            while ((length = inputStream.read(buf)) != -1) {
                outputStream.write(buf, 0, length);
            }
            // Closing inside the try means a failed flush counts as a failed copy before copied is
            // set; the close in finally then runs on an already closed stream.
            outputStream.close();
            copied = true;
        } catch (IOException iOException) {
            iOException.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException iOException) {
            }
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException iOException) {
            }
        }

        // The old file is deleted before the rename, so if the rename then fails, neither the old
        // nor the new copy remains.
        if (copied) {
            if (f.exists()) {
                f.delete();
            }
            if (!tmp.renameTo(new File(ctx.getFilesDir(), filename))) {
                new IOException("rename failed: " + filename).printStackTrace();
                tmp.delete();
            }
        } else {
            tmp.delete();
        }
    }

    /**
     * PKCS7 always appends 1 to 16 bytes, each equal to the pad count: 20 bytes get 12 bytes of
     * 0x0C for 32 in all, and 16 bytes get a full block of 0x10. Any other type returns the same
     * array object.
     */
    private static byte[] paddingWithType(byte[] data, int type) {
        if (type == PKCS7) {
            int length = data.length;
            int padding = 16 - length % 16;
            byte[] out = new byte[padding + length];
            System.arraycopy(data, 0, out, 0, length);
            for (int i = 0; i < padding; i++) {
                out[length + i] = ((byte) padding);
            }
            return out;
        }

        return data;
    }

    /**
     * Strips PKCS7 padding only when every check passes; otherwise the input array comes back
     * unchanged, with no error. An empty array throws ArrayIndexOutOfBoundsException when the last
     * byte is read.
     */
    private static byte[] unpaddingWithType(byte[] data, int type) {
        if (type == PKCS7) {
            int length = data.length;
            byte padByte = data[length - 1];
            int padLength = padByte & 0xFF;
            // The length must be a whole number of 16-byte blocks and the pad count between 1 and
            // 16: 32 bytes ending in 0x0C pass, 30 bytes do not.
            if (length % 16 == 0 && padLength <= 16 && padLength != 0 && length >= padLength) {
                int dataLength = length - padLength;

                // Every byte in the pad range must equal the last one; 32 bytes ending in twelve
                // 0x0C bytes become 20.
                for (int i = dataLength; i < length; i++) {
                    if (data[i] != padByte) {
                        return data;
                    }
                }

                byte[] out = new byte[dataLength];
                System.arraycopy(data, 0, out, 0, dataLength);
                return out;
            }
        }

        return data;
    }

    /**
     * Each ID keeps its low 24 bits zero, with the value in the top byte: DEBUGGER_CHECK_ID is
     * 0x01000000, ROOT_THREAT_ID 0x09000000 and CUSTOM_ROM_THREAT_ID 0x40000000.
     */
    public interface Callback {
        int BOOT_STATE_THREAT_ID = 117440512;
        int RUNTIME_TAMPERING_ID = 100663296;
        int TIME_HOOKED_ID = 83886080;
        int DFP_HOOKED_ID = 67108864;
        int APP_SIGNER_CHECK_ID = 33554432;
        int JAIL_BROKEN_ID = 50331648;
        int DEBUGGER_CHECK_ID = 16777216;
        int CODE_INJECTION_CHECK_ID = 268435456;
        int ROOT_THREAT_ID = 150994944;
        int SILENT_MODE_THREAT_ID = 536870912;
        int CUSTOM_ROM_THREAT_ID = 1073741824;
        int ABNORMAL_ENVIRONMENT_THREAT_ID = 805306368;

        boolean onNotified(int id, int value);
    }

    /**
     * Private, so instances come only from getInstance.
     */
    private VosWrapper() {
    }
}
