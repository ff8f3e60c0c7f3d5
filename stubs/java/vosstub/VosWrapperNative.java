// Stands in for the native methods of vkey.android.vos.VosWrapper, i.e. the device's V-OS secure engine
// (libvosWrapperEx, native and device-bound). The JNI stand-in library built from stubs/native forwards each native
// method here (receiver first). The VM handle exists once the wrapper is set up (initVOSJNI) and until stopVOS;
// keys live in an in-memory key store by alias; crypto is the JDK's; the device fingerprint is a SHA-256 over the
// build fields and the package; trusted time is the system clock. Errors: VosError code -1 and a null result.
package vosstub;

import android.content.Context;
import android.os.Build;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPrivateCrtKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PSource;
import javax.crypto.spec.SecretKeySpec;

import vkey.android.vos.VosError;
import vkey.android.vos.VosWrapper;

public final class VosWrapperNative {
    static final SecureRandom RANDOM = new SecureRandom();
    static long vmHandle;
    static boolean started;
    static int pin = -1;
    static boolean locked;
    static String trustedTimeServer;
    static VosWrapper.Callback callback;
    static Cipher streamCipher;
    static int totpAlias;
    static final Map<Integer, String> vaPaths = new HashMap<>();
    /** alias -> [type, encoded key bytes...]: symmetric keys hold one entry, key pairs the public and private one. */
    static final Map<Integer, Object[]> keys = new HashMap<>();

    private VosWrapperNative() {
    }

    static Context context() {
        try {
            java.lang.reflect.Field f = vkey.android.vos.VosWrapperBase.class.getDeclaredField("ctx");
            f.setAccessible(true);
            return (Context) f.get(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    static byte[] fail(VosError error) {
        if (error != null) {
            error.setErrorCode(-1);
        }
        return null;
    }

    static byte[] ok(VosError error, byte[] value) {
        if (error != null) {
            error.setErrorCode(0);
        }
        return value;
    }

    // ---------------------------------------------------------------- VM

    public static void initVOSJNI(Object self, Object arg) {
        if (vmHandle == 0) {
            vmHandle = 0x5000L + RANDOM.nextInt(0x1000);
        }
    }

    public static long getVmHandle(Object self) {
        return locked ? 0 : vmHandle;
    }

    public static void releaseVmHandle(Object self) {
    }

    public static long getNativeHandle(Object self) {
        return vmHandle;
    }

    public static int startVOS(Object self, int a0, int a1, byte[] a2, byte[] a3, int[] status, int[] errorCode,
            byte[][] errorData, ArrayList logs, byte[] data, byte[][] values1, byte[][] values2) {
        return startVOS(self, a2, a3, status, errorCode, errorData, logs, data, values1, values2);
    }

    /** Starts the VM: status[0] = 1 and the VM handle as the result. */
    public static int startVOS(Object self, byte[] a0, byte[] a1, int[] status, int[] errorCode, byte[][] errorData,
            ArrayList logs, byte[] data, byte[][] values1, byte[][] values2) {
        initVOSJNI(self, null);
        started = true;
        if (status != null && status.length > 0) {
            status[0] = 1;
        }
        if (errorCode != null && errorCode.length > 0) {
            errorCode[0] = 0;
        }
        return (int) vmHandle;
    }

    public static int stopVOS(Object self) {
        started = false;
        vmHandle = 0;
        return 1;
    }

    public static int execute(Object self, Runnable runnable) {
        runnable.run();
        return 1;
    }

    public static void registerCallback(Object self, VosWrapper.Callback c) {
        callback = c;
    }

    public static int GetThreats(Object self) {
        return 0;
    }

    public static void ConfigLocalLockPeriod(Object self, int time) {
    }

    public static int setPin(Object self, int value) {
        pin = value;
        return 1;
    }

    public static int checkPin(Object self, int value) {
        return pin >= 0 && pin == value ? 1 : -1;
    }

    public static int lockVOS(Object self) {
        locked = true;
        return 1;
    }

    public static int selfTestVOS(Object self) {
        return 1;
    }

    public static int powerupTestStatus(Object self) {
        return 1;
    }

    public static int testModuleIntegrity(Object self) {
        return 1;
    }

    public static int getCryptoMode(Object self) {
        return 0;
    }

    public static String getFirmwareVersion(Object self) {
        return "4.8.0-standin";
    }

    public static String getProcessorVersion(Object self) {
        return "4.8.0-standin";
    }

    /** No licence data comes with the stand-in: the licence check gets an error. */
    public static int getLicenseInfo(Object self, byte[] a0, int[] a1, int[] a2, byte[][] a3, ArrayList a4,
            byte[][] a5) {
        return -1;
    }

    public static int setupSecureFileIO(Object self) {
        return 1;
    }

    public static int setTrustedTimeServerUrl(Object self, String url) {
        trustedTimeServer = url;
        return 1;
    }

    public static int getTrustedTime(Object self) {
        return (int) (System.currentTimeMillis() / 1000L);
    }

    public static String getVADefaultPath(Object self, int type, VosError error) {
        String path = vaPaths.get(type);
        if (path == null) {
            Context c = context();
            path = c == null ? null : c.getFilesDir().getAbsolutePath();
        }
        if (error != null) {
            error.setErrorCode(path == null ? -1 : 0);
        }
        return path;
    }

    public static void setVADefaultPath(Object self, int type, String path, VosError error) {
        vaPaths.put(type, path);
        if (error != null) {
            error.setErrorCode(0);
        }
    }

    // ---------------------------------------------------------------- device identity

    public static byte[] getDeviceFingerprint(Object self) {
        Context c = context();
        return (Build.MANUFACTURER + "|" + Build.MODEL + "|" + Build.FINGERPRINT + "|"
                + (c != null ? c.getPackageName() : "")).getBytes();
    }

    public static byte[] getDeviceFingerprintHash(Object self) {
        return digest("SHA-256", getDeviceFingerprint(self));
    }

    public static byte[] getDeviceFingerprintHashV2(Object self) {
        return digest("SHA-256", concat("v2|".getBytes(), getDeviceFingerprint(self)));
    }

    public static byte[] getDeviceFingerprintHashWithError(Object self) {
        return getDeviceFingerprintHash(self);
    }

    /** 16 upper-case hex characters derived from the device fingerprint. */
    public static byte[] getTroubleshootingId(Object self) {
        byte[] h = getDeviceFingerprintHash(self);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            sb.append(String.format("%02X", h[i] & 0xff));
        }
        return sb.toString().getBytes();
    }

    public static byte[] decryptSecureProfile(Object self, byte[] data, VosError error) {
        // the stand-in's profile is delivered in plain form
        return data == null ? fail(error) : ok(error, data);
    }

    public static byte[] getfileEncryptionKey(Object self, byte[] data, VosError error) {
        return hmac("HmacSHA256", getDeviceFingerprintHash(self), data, error);
    }

    public static byte[] getfileEncryptionKey2(Object self, byte[] data, VosError error) {
        return hmac("HmacSHA256", getDeviceFingerprintHashV2(self), data, error);
    }

    // ---------------------------------------------------------------- hashes, MACs, KDFs, random

    static byte[] digest(String algorithm, byte[] data) {
        try {
            return MessageDigest.getInstance(algorithm).digest(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] concat(byte[] a, byte[] b) {
        byte[] out = new byte[a.length + b.length];
        System.arraycopy(a, 0, out, 0, a.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }

    static byte[] prefix(byte[] data, int size) {
        return size >= 0 && size < data.length ? java.util.Arrays.copyOf(data, size) : data;
    }

    public static byte[] sha1(Object self, byte[] data, int size, VosError error) {
        return data == null ? fail(error) : ok(error, digest("SHA-1", prefix(data, size)));
    }

    public static byte[] sha256(Object self, byte[] data, int size, VosError error) {
        return data == null ? fail(error) : ok(error, digest("SHA-256", prefix(data, size)));
    }

    public static byte[] sha1WithChunkedInputs(Object self, byte[][] data, VosError error) {
        return chunked("SHA-1", data, error);
    }

    public static byte[] sha256WithChunkedInputs(Object self, byte[][] data, VosError error) {
        return chunked("SHA-256", data, error);
    }

    static byte[] chunked(String algorithm, byte[][] data, VosError error) {
        try {
            MessageDigest md = MessageDigest.getInstance(algorithm);
            for (byte[] chunk : data) {
                md.update(chunk);
            }
            return ok(error, md.digest());
        } catch (Exception e) {
            return fail(error);
        }
    }

    static byte[] hmac(String algorithm, byte[] key, byte[] data, VosError error) {
        try {
            Mac mac = Mac.getInstance(algorithm);
            mac.init(new SecretKeySpec(key, algorithm));
            return ok(error, mac.doFinal(data));
        } catch (Exception e) {
            return fail(error);
        }
    }

    public static byte[] hmacSha1(Object self, byte[] data, byte[] key, int size, VosError error) {
        return hmac("HmacSHA1", key, prefix(data, size), error);
    }

    public static byte[] hmacSha256(Object self, byte[] data, byte[] key, int size, VosError error) {
        return hmac("HmacSHA256", key, prefix(data, size), error);
    }

    public static byte[] hmacSha1WithAlias(Object self, byte[] data, int alias, int size, VosError error) {
        byte[] key = secret(alias);
        return key == null ? fail(error) : hmac("HmacSHA1", key, prefix(data, size), error);
    }

    public static byte[] hmacSha256WithAlias(Object self, byte[] data, int alias, int size, VosError error) {
        byte[] key = secret(alias);
        return key == null ? fail(error) : hmac("HmacSHA256", key, prefix(data, size), error);
    }

    /** HMAC-SHA256 in counter mode: size bytes from the key and the data. */
    public static byte[] kdfHmac(Object self, byte[] key, byte[] data, int size, int reserved, VosError error) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int counter = 1; out.size() < size; counter++) {
            byte[] block = hmac("HmacSHA256", key, concat(ByteBuffer.allocate(4).putInt(counter).array(), data), error);
            if (block == null) {
                return null;
            }
            out.write(block, 0, block.length);
        }
        return ok(error, java.util.Arrays.copyOf(out.toByteArray(), size));
    }

    public static byte[] kdfHmacWithAlias(Object self, int alias, byte[] data, int size, int reserved, VosError error) {
        byte[] key = secret(alias);
        return key == null ? fail(error) : kdfHmac(self, key, data, size, reserved, error);
    }

    static byte[] pbkdf(String algorithm, byte[] password, byte[] salt, int iterations, int length, VosError error) {
        try {
            char[] chars = new String(password, "ISO-8859-1").toCharArray();
            byte[] out = SecretKeyFactory.getInstance(algorithm)
                    .generateSecret(new PBEKeySpec(chars, salt, iterations, length * 8)).getEncoded();
            return ok(error, out);
        } catch (Exception e) {
            return fail(error);
        }
    }

    public static byte[] pbkdf2(Object self, byte[] password, byte[] salt, int iterations, int length, VosError error) {
        return pbkdf("PBKDF2WithHmacSHA1", password, salt, iterations, length, error);
    }

    public static byte[] pbkdf2_sha256(Object self, byte[] password, byte[] salt, int iterations, int length,
            VosError error) {
        return pbkdf("PBKDF2WithHmacSHA256", password, salt, iterations, length, error);
    }

    public static byte[] generateRandomBlock(Object self, int size, VosError error) {
        if (size < 0) {
            return fail(error);
        }
        byte[] out = new byte[size];
        RANDOM.nextBytes(out);
        return ok(error, out);
    }

    /** Deterministic block for the FIPS known-answer test: HMAC-SHA256(key, seed || nonce). */
    public static byte[] generateRandomBlockForFIPSTesting(Object self, byte[] key, byte[] seed, byte[] nonce,
            VosError error) {
        return hmac("HmacSHA256", key, concat(seed, nonce), error);
    }

    public static Object[] generateRandomBlockForFIPSMCTTesting(Object self, byte[] key, byte[] seed, byte[] nonce,
            VosError error) {
        byte[] first = generateRandomBlockForFIPSTesting(self, key, seed, nonce, error);
        if (first == null) {
            return null;
        }
        byte[] second = hmac("HmacSHA256", key, first, error);
        return new Object[] {first, second};
    }

    public static byte[] paddingData(Object self, byte[] data, int type) {
        if (type != VosWrapper.PKCS7) {
            return data;
        }
        int padding = 16 - data.length % 16;
        byte[] out = java.util.Arrays.copyOf(data, data.length + padding);
        java.util.Arrays.fill(out, data.length, out.length, (byte) padding);
        return out;
    }

    public static byte[] unpaddingData(Object self, byte[] data, int type) {
        if (type != VosWrapper.PKCS7 || data.length == 0 || data.length % 16 != 0) {
            return data;
        }
        int padding = data[data.length - 1] & 0xff;
        if (padding == 0 || padding > 16) {
            return data;
        }
        for (int i = data.length - padding; i < data.length; i++) {
            if ((data[i] & 0xff) != padding) {
                return data;
            }
        }
        return java.util.Arrays.copyOf(data, data.length - padding);
    }

    // ---------------------------------------------------------------- symmetric ciphers

    static byte[] cipher(String algorithm, int mode, byte[] key, byte[] iv, byte[] data, int chaining, int padding,
            VosError error) {
        try {
            String name = algorithm + "/" + (chaining == VosWrapper.ECB_MODE ? "ECB" : "CBC") + "/"
                    + (padding == VosWrapper.PKCS7 ? "PKCS5Padding" : "NoPadding");
            Cipher c = Cipher.getInstance(name);
            SecretKeySpec spec = new SecretKeySpec(key, algorithm);
            if (chaining == VosWrapper.ECB_MODE) {
                c.init(mode, spec);
            } else {
                c.init(mode, spec, new IvParameterSpec(iv));
            }
            return ok(error, c.doFinal(data));
        } catch (Exception e) {
            return fail(error);
        }
    }

    public static byte[] aesEncrypt(Object self, byte[] key, byte[] iv, byte[] data, int mode, int padding,
            VosError error) {
        return cipher("AES", Cipher.ENCRYPT_MODE, key, iv, data, mode, padding, error);
    }

    public static byte[] aesDecrypt(Object self, byte[] key, byte[] iv, byte[] data, int mode, int padding,
            VosError error) {
        return cipher("AES", Cipher.DECRYPT_MODE, key, iv, data, mode, padding, error);
    }

    public static byte[] aesEncryptWithAlias(Object self, byte[] data, int alias, byte[] iv, int mode, int padding,
            VosError error) {
        byte[] key = secret(alias);
        return key == null ? fail(error) : cipher("AES", Cipher.ENCRYPT_MODE, key, iv, data, mode, padding, error);
    }

    public static byte[] aesDecryptWithAlias(Object self, byte[] data, int alias, byte[] iv, int mode, int padding,
            VosError error) {
        byte[] key = secret(alias);
        return key == null ? fail(error) : cipher("AES", Cipher.DECRYPT_MODE, key, iv, data, mode, padding, error);
    }

    public static byte[] des3CBCEncrypt(Object self, byte[] key, byte[] iv, byte[] data, int padding, VosError error) {
        return cipher("DESede", Cipher.ENCRYPT_MODE, key, iv, data, VosWrapper.CBC_MODE, padding, error);
    }

    public static byte[] des3CBCDecrypt(Object self, byte[] key, byte[] iv, byte[] data, int padding, VosError error) {
        return cipher("DESede", Cipher.DECRYPT_MODE, key, iv, data, VosWrapper.CBC_MODE, padding, error);
    }

    public static byte[] des3CBCEncryptWithAlias(Object self, byte[] data, int alias, byte[] iv, int padding,
            VosError error) {
        byte[] key = secret(alias);
        return key == null ? fail(error)
                : cipher("DESede", Cipher.ENCRYPT_MODE, key, iv, data, VosWrapper.CBC_MODE, padding, error);
    }

    public static byte[] des3CBCDecryptWithAlias(Object self, byte[] data, int alias, byte[] iv, int padding,
            VosError error) {
        byte[] key = secret(alias);
        return key == null ? fail(error)
                : cipher("DESede", Cipher.DECRYPT_MODE, key, iv, data, VosWrapper.CBC_MODE, padding, error);
    }

    public static int aesInit(Object self, byte[] key, byte[] iv, boolean encrypt) {
        try {
            streamCipher = Cipher.getInstance("AES/CBC/NoPadding");
            streamCipher.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"),
                    new IvParameterSpec(iv));
            return 1;
        } catch (Exception e) {
            streamCipher = null;
            return -1;
        }
    }

    public static int aesInitWithAlias(Object self, int alias, byte[] iv, boolean encrypt) {
        byte[] key = secret(alias);
        return key == null ? -1 : aesInit(self, key, iv, encrypt);
    }

    public static byte[] aesEncryptUpdate(Object self, byte[] data, int alias, VosError error) {
        return streamCipher == null ? fail(error) : ok(error, streamCipher.update(data));
    }

    public static byte[] aesDecryptUpdate(Object self, byte[] data, int alias, VosError error) {
        return aesEncryptUpdate(self, data, alias, error);
    }

    // ---------------------------------------------------------------- key store

    static byte[] secret(int alias) {
        Object[] entry = keys.get(alias);
        return entry != null && entry.length == 2 ? (byte[]) entry[1] : null;
    }

    public static int setKeyWithAlias(Object self, byte[] key, int alias, int type, int flags) {
        keys.put(alias, new Object[] {type, key.clone()});
        return 1;
    }

    public static int generateSymmetricKeyInStore(Object self, int alias, int size, int type) {
        byte[] key = new byte[size > 64 ? size / 8 : size];
        RANDOM.nextBytes(key);
        keys.put(alias, new Object[] {type, key});
        return 1;
    }

    public static int generateEccKeyWithAlias(Object self, int alias, int curve) {
        try {
            KeyPairGenerator g = KeyPairGenerator.getInstance("EC");
            g.initialize(new ECGenParameterSpec("secp256r1"));
            KeyPair pair = g.generateKeyPair();
            keys.put(alias, new Object[] {VosWrapper.ECC, pair.getPublic().getEncoded(), pair.getPrivate().getEncoded()});
            return 1;
        } catch (Exception e) {
            return -1;
        }
    }

    public static int setRSAPubKey(Object self, byte[] modulus, byte[] exponent, int alias) {
        try {
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                    new RSAPublicKeySpec(new BigInteger(1, modulus), new BigInteger(1, exponent)));
            keys.put(alias, new Object[] {VosWrapper.RSA, key.getEncoded(), null});
            return 1;
        } catch (Exception e) {
            return -1;
        }
    }

    public static int setRSAPrivKey(Object self, byte[] n, byte[] e, byte[] d, byte[] p, byte[] q, byte[] dp, byte[] dq,
            byte[] qinv, int alias) {
        try {
            KeyFactory f = KeyFactory.getInstance("RSA");
            PrivateKey priv = f.generatePrivate(new RSAPrivateCrtKeySpec(big(n), big(e), big(d), big(p), big(q), big(dp),
                    big(dq), big(qinv)));
            PublicKey pub = f.generatePublic(new RSAPublicKeySpec(big(n), big(e)));
            keys.put(alias, new Object[] {VosWrapper.RSA, pub.getEncoded(), priv.getEncoded()});
            return 1;
        } catch (Exception ex) {
            return -1;
        }
    }

    static BigInteger big(byte[] b) {
        return new BigInteger(1, b);
    }

    public static int delKey(Object self, int alias) {
        return keys.remove(alias) != null ? 1 : -1;
    }

    public static int isKeyInKeyStore(Object self, int alias) {
        return keys.containsKey(alias) ? 1 : 0;
    }

    public static int keyStoreCount(Object self) {
        return keys.size();
    }

    public static int clearKeyStore(Object self) {
        keys.clear();
        return 1;
    }

    static PrivateKey privateKey(int alias, String algorithm) throws Exception {
        Object[] entry = keys.get(alias);
        if (entry == null || entry.length != 3 || entry[2] == null) {
            throw new IllegalArgumentException("no private key " + alias);
        }
        return KeyFactory.getInstance(algorithm).generatePrivate(new PKCS8EncodedKeySpec((byte[]) entry[2]));
    }

    static PublicKey publicKey(int alias, String algorithm) throws Exception {
        Object[] entry = keys.get(alias);
        if (entry == null || entry.length != 3) {
            throw new IllegalArgumentException("no public key " + alias);
        }
        return KeyFactory.getInstance(algorithm).generatePublic(new X509EncodedKeySpec((byte[]) entry[1]));
    }

    static byte[] sign(String algorithm, String keyAlgorithm, byte[] data, int alias, VosError error) {
        try {
            Signature s = Signature.getInstance(algorithm);
            s.initSign(privateKey(alias, keyAlgorithm));
            s.update(data);
            return ok(error, s.sign());
        } catch (Exception e) {
            return fail(error);
        }
    }

    static int verify(String algorithm, String keyAlgorithm, byte[] data, byte[] signature, int alias) {
        try {
            Signature s = Signature.getInstance(algorithm);
            s.initVerify(publicKey(alias, keyAlgorithm));
            s.update(data);
            return s.verify(signature) ? 1 : 0;
        } catch (Exception e) {
            return -1;
        }
    }

    public static byte[] eccSha1SignWithAlias(Object self, byte[] data, int alias, VosError error) {
        return sign("SHA1withECDSA", "EC", data, alias, error);
    }

    public static byte[] eccSha256SignWithAlias(Object self, byte[] data, int alias, VosError error) {
        return sign("SHA256withECDSA", "EC", data, alias, error);
    }

    public static int eccSha1VerifyWithAlias(Object self, byte[] data, byte[] signature, int alias) {
        return verify("SHA1withECDSA", "EC", data, signature, alias);
    }

    public static int eccSha256VerifyWithAlias(Object self, byte[] data, byte[] signature, int alias) {
        return verify("SHA256withECDSA", "EC", data, signature, alias);
    }

    public static byte[] rsaSha1SignWithAlias(Object self, byte[] data, int alias, VosError error) {
        return sign("SHA1withRSA", "RSA", data, alias, error);
    }

    public static byte[] rsaSha256SignWithAlias(Object self, byte[] data, int alias, VosError error) {
        return sign("SHA256withRSA", "RSA", data, alias, error);
    }

    public static int rsaSha1VerifyWithAlias(Object self, byte[] data, byte[] signature, int alias) {
        return verify("SHA1withRSA", "RSA", data, signature, alias);
    }

    public static int rsaSha256VerifyWithAlias(Object self, byte[] data, byte[] signature, int alias) {
        return verify("SHA256withRSA", "RSA", data, signature, alias);
    }

    static byte[] rsa(String transformation, int mode, byte[] data, int alias, OAEPParameterSpec spec, VosError error) {
        try {
            Cipher c = Cipher.getInstance(transformation);
            java.security.Key key = mode == Cipher.ENCRYPT_MODE ? publicKey(alias, "RSA") : privateKey(alias, "RSA");
            if (spec != null) {
                c.init(mode, key, spec);
            } else {
                c.init(mode, key);
            }
            return ok(error, c.doFinal(data));
        } catch (Exception e) {
            return fail(error);
        }
    }

    static OAEPParameterSpec oaep(byte[] label, int hash) {
        String digest = hash == 1 ? "SHA-1" : "SHA-256";
        java.security.spec.MGF1ParameterSpec mgf = hash == 1 ? java.security.spec.MGF1ParameterSpec.SHA1
                : java.security.spec.MGF1ParameterSpec.SHA256;
        return new OAEPParameterSpec(digest, "MGF1", mgf,
                label == null ? PSource.PSpecified.DEFAULT : new PSource.PSpecified(label));
    }

    public static byte[] rsaPubKeyEncryptWithAlias(Object self, byte[] data, int alias, VosError error) {
        return rsa("RSA/ECB/PKCS1Padding", Cipher.ENCRYPT_MODE, data, alias, null, error);
    }

    public static byte[] rsaPrivKeyDecryptWithAlias(Object self, byte[] data, int alias, VosError error) {
        return rsa("RSA/ECB/PKCS1Padding", Cipher.DECRYPT_MODE, data, alias, null, error);
    }

    public static byte[] rsaOAEPEncryptWithAlias(Object self, byte[] data, int alias, byte[] label, int hash,
            VosError error) {
        return rsa("RSA/ECB/OAEPPadding", Cipher.ENCRYPT_MODE, data, alias, oaep(label, hash), error);
    }

    public static byte[] rsaOAEPDecryptWithAlias(Object self, byte[] data, int alias, byte[] label, int hash,
            VosError error) {
        return rsa("RSA/ECB/OAEPPadding", Cipher.DECRYPT_MODE, data, alias, oaep(label, hash), error);
    }

    public static Object[] getRSAPrivKeyWithAlias(Object self, int alias, VosError error) {
        try {
            RSAPrivateCrtKey k = (RSAPrivateCrtKey) privateKey(alias, "RSA");
            ok(error, null);
            return new Object[] {k.getModulus().toByteArray(), k.getPrivateExponent().toByteArray()};
        } catch (Exception e) {
            fail(error);
            return null;
        }
    }

    public static Object[] getRSAPrimeNumWithAlias(Object self, int alias, VosError error) {
        try {
            RSAPrivateCrtKey k = (RSAPrivateCrtKey) privateKey(alias, "RSA");
            ok(error, null);
            return new Object[] {k.getPrimeP().toByteArray(), k.getPrimeQ().toByteArray()};
        } catch (Exception e) {
            fail(error);
            return null;
        }
    }

    /** A PKCS#10 request (DER) for the EC key under the alias, subject from data1 (text). */
    public static byte[] generateCsrInCertstore(Object self, byte[] subject, byte[] attributes, int alias, int reserved,
            VosError error) {
        try {
            org.bouncycastle.jce.PKCS10CertificationRequest csr = new org.bouncycastle.jce.PKCS10CertificationRequest(
                    "SHA256withECDSA", new org.bouncycastle.asn1.x509.X509Name(new String(subject)),
                    publicKey(alias, "EC"), null, privateKey(alias, "EC"));
            return ok(error, csr.getEncoded());
        } catch (Exception e) {
            return fail(error);
        }
    }

    /** The key store, encrypted with AES-CBC under PBKDF2(password). */
    public static byte[] saveKeyStore(Object self, String password, VosError error) {
        try {
            byte[] plain = serialize();
            byte[] salt = new byte[16];
            RANDOM.nextBytes(salt);
            byte[] key = pbkdf2_sha256(self, password.getBytes("UTF-8"), salt, 10000, 16, null);
            byte[] sealed = cipher("AES", Cipher.ENCRYPT_MODE, key, salt, plain, VosWrapper.CBC_MODE, VosWrapper.PKCS7,
                    null);
            return ok(error, concat(salt, sealed));
        } catch (Exception e) {
            return fail(error);
        }
    }

    public static int loadKeyStore(Object self, byte[] data, String password) {
        try {
            byte[] salt = java.util.Arrays.copyOf(data, 16);
            byte[] key = pbkdf2_sha256(self, password.getBytes("UTF-8"), salt, 10000, 16, null);
            byte[] plain = cipher("AES", Cipher.DECRYPT_MODE, key, salt,
                    java.util.Arrays.copyOfRange(data, 16, data.length), VosWrapper.CBC_MODE, VosWrapper.PKCS7, null);
            return plain != null && deserialize(plain) ? 1 : -1;
        } catch (Exception e) {
            return -1;
        }
    }

    public static byte[] saveSecureStore(Object self) {
        return serialize();
    }

    public static int loadSecureStore(Object self, byte[] data) {
        return deserialize(data) ? 1 : -1;
    }

    static byte[] serialize() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
                out.writeObject(new HashMap<>(keys));
            }
            return bytes.toByteArray();
        } catch (java.io.IOException e) {
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    static boolean deserialize(byte[] data) {
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data))) {
            Map<Integer, Object[]> loaded = (Map<Integer, Object[]>) in.readObject();
            keys.clear();
            keys.putAll(loaded);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    // ---------------------------------------------------------------- OATH

    /** Selects the key alias the next oathTotpGet uses. */
    public static int oathTotp(Object self, int alias) {
        totpAlias = alias;
        return secret(alias) != null ? 1 : -1;
    }

    /** TOTP (RFC 6238, HMAC-SHA1, 30 s, 6 digits) with the selected key. */
    public static int oathTotpGet(Object self) {
        byte[] key = secret(totpAlias);
        if (key == null) {
            return -1;
        }
        return truncate(hmac("HmacSHA1", key, ByteBuffer.allocate(8).putLong(System.currentTimeMillis() / 30000L).array(),
                null), 1000000);
    }

    /** OCRA-style response (6 digits) over the data with the selected key. */
    public static int oathOcra(Object self, byte[] data) {
        byte[] key = secret(totpAlias);
        return key == null ? -1 : truncate(hmac("HmacSHA1", key, data, null), 1000000);
    }

    static int truncate(byte[] h, int modulus) {
        int offset = h[h.length - 1] & 0x0f;
        int binary = ((h[offset] & 0x7f) << 24) | ((h[offset + 1] & 0xff) << 16) | ((h[offset + 2] & 0xff) << 8)
                | (h[offset + 3] & 0xff);
        return binary % modulus;
    }
}
