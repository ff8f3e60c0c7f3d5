// Stands in for the PKI trusted app that runs inside the device's V-OS secure VM (native, device-bound).
// The loaded PKI token (vosstub.TrustedStore) holds the token PIN and, per PKI function (0 authentication,
// 1 message decryption, 2 document signing), an EC P-256 key pair and a function PIN. Keys are made, used and
// kept with the JDK's crypto (CSRs through BouncyCastle's PKCS10CertificationRequest). A separate alias key store
// (aliases -> EC keys and certificates) is kept in memory. Results: 30000 = ok, negative = error.
package vkey.android.pki;

import android.content.Context;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import vosstub.TrustedStore;

public class pkiTAInterface {
    public static final String VERSION = "4.8.0-standin";
    static final int ERR_NO_KEY = -30505;
    private static pkiTAInterface instance;
    private final Context context;
    private final Map<Integer, KeyPair> aliasKeys = new TreeMap<>();
    private final Map<Integer, ArrayList<byte[]>> aliasCerts = new TreeMap<>();

    private pkiTAInterface(Context context) {
        this.context = context;
    }

    public static synchronized pkiTAInterface getInstance(Context context) {
        if (instance == null || instance.context != context) {
            instance = new pkiTAInterface(context);
        }
        return instance;
    }

    private TrustedStore store() {
        return TrustedStore.get(context);
    }

    private String pkiSerial(long vmHandle) {
        return vmHandle == 0 ? null : store().loaded[1];
    }

    // ---------------------------------------------------------------- token PIN

    public int pkiStoreTokenPin(long vmHandle, String pin) {
        String serial = pkiSerial(vmHandle);
        return serial == null ? TrustedStore.ERR_NO_TOKEN : store().storePin(serial, "pin", pin);
    }

    public int pkiCheckTokenPin(long vmHandle, String pin, boolean remember) {
        String serial = pkiSerial(vmHandle);
        return serial == null ? TrustedStore.ERR_NO_TOKEN : store().checkPin(serial, "pin", pin, remember);
    }

    public int pkiChangeTokenPin(long vmHandle, String oldPin, String newPin) {
        String serial = pkiSerial(vmHandle);
        return serial == null ? TrustedStore.ERR_NO_TOKEN : store().changePin(serial, "pin", oldPin, newPin);
    }

    public int pkiIsTokenPinRegistered(long vmHandle) {
        Properties p = record(vmHandle);
        return p != null && p.getProperty("pin") != null ? 1 : 0;
    }

    public int pkiIsTokenPinRemembered(long vmHandle) {
        Properties p = record(vmHandle);
        return p != null && Boolean.parseBoolean(p.getProperty("pin.remembered")) ? 1 : 0;
    }

    public String pkiGetVersion(long vmHandle) {
        return VERSION;
    }

    private Properties record(long vmHandle) {
        String serial = pkiSerial(vmHandle);
        return serial == null ? null : store().read(serial);
    }

    // ---------------------------------------------------------------- function keys and PINs

    /**
     * Makes the function's key pair, keeps the function PIN and writes [len][CSR PEM][len][public key DER][0]
     * (lengths little-endian) into out.
     */
    public int pkiGenerateEccCsr(long vmHandle, int function, String subject, int subjectLength, String pin,
            boolean rememberPin, byte[] out, int outLength) {
        String serial = pkiSerial(vmHandle);
        if (serial == null) {
            return TrustedStore.ERR_NO_TOKEN;
        }
        try {
            KeyPair pair = newKeyPair();
            org.bouncycastle.jce.PKCS10CertificationRequest csr = new org.bouncycastle.jce.PKCS10CertificationRequest(
                    "SHA256withECDSA", new org.bouncycastle.asn1.x509.X509Name(subject.substring(0, subjectLength)),
                    pair.getPublic(), null, pair.getPrivate());
            String pem = "-----BEGIN CERTIFICATE REQUEST-----\n"
                    + Base64.getMimeEncoder(64, "\n".getBytes()).encodeToString(csr.getEncoded())
                    + "\n-----END CERTIFICATE REQUEST-----\n";
            ByteBuffer buffer = ByteBuffer.wrap(out, 0, outLength).order(ByteOrder.LITTLE_ENDIAN);
            byte[] pemBytes = pem.getBytes();
            byte[] pub = pair.getPublic().getEncoded();
            buffer.putInt(pemBytes.length).put(pemBytes).putInt(pub.length).put(pub).putInt(0);
            Properties p = store().read(serial);
            p.setProperty("key." + function + ".private", TrustedStore.hex(pair.getPrivate().getEncoded()));
            p.setProperty("key." + function + ".public", TrustedStore.hex(pub));
            p.setProperty("pin." + function, TrustedStore.hash(serial, "pin." + function, pin));
            p.setProperty("pin." + function + ".remembered", String.valueOf(rememberPin));
            store().write(serial, p);
            return TrustedStore.OK;
        } catch (Exception e) {
            return -30501;
        }
    }

    public int pkiCheckMobileIdPin(long vmHandle, int function, String pin, boolean remember) {
        String serial = pkiSerial(vmHandle);
        return serial == null ? TrustedStore.ERR_NO_TOKEN
                : store().checkPin(serial, "pin." + function, pin, remember);
    }

    public int pkiChangeMobileIdPin(long vmHandle, int function, String oldPin, String newPin) {
        String serial = pkiSerial(vmHandle);
        return serial == null ? TrustedStore.ERR_NO_TOKEN
                : store().changePin(serial, "pin." + function, oldPin, newPin);
    }

    public int pkiIsMobileIdPinRemembered(long vmHandle, int function) {
        Properties p = record(vmHandle);
        return p != null && Boolean.parseBoolean(p.getProperty("pin." + function + ".remembered")) ? 1 : 0;
    }

    /** Signs data with the function's key (SHA256withECDSA) and writes [len][DER signature] into out. */
    public int pkiEccSha256Sign(long vmHandle, int function, byte[] data, int length, byte[] out, int outLength) {
        Properties p = record(vmHandle);
        if (p == null) {
            return TrustedStore.ERR_NO_TOKEN;
        }
        String key = p.getProperty("key." + function + ".private");
        if (key == null) {
            return ERR_NO_KEY;
        }
        try {
            Signature signature = Signature.getInstance("SHA256withECDSA");
            signature.initSign(privateKey(TrustedStore.unhex(key)));
            signature.update(data, 0, length);
            byte[] sig = signature.sign();
            ByteBuffer.wrap(out, 0, outLength).order(ByteOrder.LITTLE_ENDIAN).putInt(sig.length).put(sig);
            return TrustedStore.OK;
        } catch (Exception e) {
            return -30501;
        }
    }

    /** Checks that the certificate (DER) carries the function's public key. */
    public int pkiVerifySignature(long vmHandle, int function, byte[] certificate, int length) {
        Properties p = record(vmHandle);
        if (p == null) {
            return TrustedStore.ERR_NO_TOKEN;
        }
        String key = p.getProperty("key." + function + ".public");
        try {
            X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509")
                    .generateCertificate(new java.io.ByteArrayInputStream(certificate, 0, length));
            return key != null && Arrays.equals(cert.getPublicKey().getEncoded(), TrustedStore.unhex(key))
                    ? TrustedStore.OK : -30504;
        } catch (Exception e) {
            return -30504;
        }
    }

    /** The authentication function's new key becomes the active one (the stand-in keeps one key per function). */
    public int pkiReplacePreGenKeyWithActiveAuthKey(long vmHandle) {
        Properties p = record(vmHandle);
        return p != null && p.getProperty("key.0.private") != null ? TrustedStore.OK : ERR_NO_KEY;
    }

    /**
     * Decrypts a message sent to the decryption function's key: [65-byte ephemeral EC point][12-byte IV]
     * [AES-GCM ciphertext], key = SHA-256 of the ECDH secret. Null when it cannot be decrypted.
     */
    public byte[] pkiDecrypt(long vmHandle, int function, byte[] message) {
        Properties p = record(vmHandle);
        String key = p == null ? null : p.getProperty("key." + function + ".private");
        if (key == null || message == null || message.length < 65 + 12 + 16) {
            return null;
        }
        try {
            PrivateKey privateKey = privateKey(TrustedStore.unhex(key));
            java.security.interfaces.ECPublicKey own = (java.security.interfaces.ECPublicKey) KeyFactory.getInstance("EC")
                    .generatePublic(new X509EncodedKeySpec(TrustedStore.unhex(p.getProperty("key." + function + ".public"))));
            byte[] point = Arrays.copyOfRange(message, 0, 65);
            java.security.spec.ECPoint w = new java.security.spec.ECPoint(
                    new java.math.BigInteger(1, Arrays.copyOfRange(point, 1, 33)),
                    new java.math.BigInteger(1, Arrays.copyOfRange(point, 33, 65)));
            PublicKey ephemeral = KeyFactory.getInstance("EC")
                    .generatePublic(new java.security.spec.ECPublicKeySpec(w, own.getParams()));
            KeyAgreement agreement = KeyAgreement.getInstance("ECDH");
            agreement.init(privateKey);
            agreement.doPhase(ephemeral, true);
            byte[] secret = java.security.MessageDigest.getInstance("SHA-256").digest(agreement.generateSecret());
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(secret, "AES"),
                    new GCMParameterSpec(128, Arrays.copyOfRange(message, 65, 77)));
            return cipher.doFinal(message, 77, message.length - 77);
        } catch (Exception e) {
            return null;
        }
    }

    public int resetTokenFirmware() {
        aliasKeys.clear();
        aliasCerts.clear();
        String serial = store().loaded[1];
        if (serial == null) {
            return TrustedStore.ERR_NO_TOKEN;
        }
        Properties p = store().read(serial);
        for (String name : p.stringPropertyNames()) {
            if (name.startsWith("key.") || name.startsWith("pin.")) {
                p.remove(name);
            }
        }
        store().write(serial, p);
        return TrustedStore.OK;
    }

    // ---------------------------------------------------------------- alias key store

    /** Makes an EC key under the alias and writes [len][CSR PEM][len][public key DER][0] into out. */
    public int generateEccCsrWithAlias(String subject, int alias, byte[] out, int outLength) {
        try {
            KeyPair pair = newKeyPair();
            org.bouncycastle.jce.PKCS10CertificationRequest csr = new org.bouncycastle.jce.PKCS10CertificationRequest(
                    "SHA256withECDSA", new org.bouncycastle.asn1.x509.X509Name("CN=" + subject), pair.getPublic(), null,
                    pair.getPrivate());
            byte[] der = csr.getEncoded();
            byte[] pub = pair.getPublic().getEncoded();
            ByteBuffer.wrap(out, 0, outLength).order(ByteOrder.LITTLE_ENDIAN)
                    .putInt(der.length).put(der).putInt(pub.length).put(pub).putInt(0);
            aliasKeys.put(alias, pair);
            return TrustedStore.OK;
        } catch (Exception e) {
            return -30501;
        }
    }

    public int addCertWithAlias(ArrayList certificates, int alias) {
        ArrayList<byte[]> chain = new ArrayList<>();
        for (Object c : certificates) {
            chain.add((byte[]) c);
        }
        if (chain.isEmpty() || chain.get(0).length == 0) {
            return -30503;
        }
        aliasCerts.put(alias, chain);
        return TrustedStore.OK;
    }

    public int deleteCertWithAlias(int alias) {
        return aliasCerts.remove(alias) != null ? TrustedStore.OK : ERR_NO_KEY;
    }

    public int deleteEccKeyWithAlias(int alias) {
        return aliasKeys.remove(alias) != null ? TrustedStore.OK : ERR_NO_KEY;
    }

    public int isCertAlias(int alias) {
        return aliasCerts.containsKey(alias) ? TrustedStore.OK : ERR_NO_KEY;
    }

    public int isKeyAlias(int alias) {
        return aliasKeys.containsKey(alias) ? TrustedStore.OK : ERR_NO_KEY;
    }

    public ArrayList<Integer> getCertAliases(int[] error) {
        error[0] = TrustedStore.OK;
        return new ArrayList<>(aliasCerts.keySet());
    }

    public ArrayList<Integer> getKeyAliases(int[] error) {
        error[0] = TrustedStore.OK;
        return new ArrayList<>(aliasKeys.keySet());
    }

    public ArrayList<byte[]> getCertWithAlias(int alias, int[] error) {
        ArrayList<byte[]> chain = aliasCerts.get(alias);
        error[0] = chain != null ? TrustedStore.OK : ERR_NO_KEY;
        return chain;
    }

    public byte[] eccSignWithAlias(byte[] data, int alias, int[] error) {
        return sign("NONEwithECDSA", data, alias, error);
    }

    public byte[] eccSha1SignWithAlias(byte[] data, int alias, int[] error) {
        return sign("SHA1withECDSA", data, alias, error);
    }

    public byte[] eccSha256SignWithAlias(byte[] data, int alias, int[] error) {
        return sign("SHA256withECDSA", data, alias, error);
    }

    public int eccVerifyWithAlias(byte[] data, byte[] signature, int alias) {
        return verify("NONEwithECDSA", data, signature, alias);
    }

    public int eccSha1VerifyWithAlias(byte[] data, byte[] signature, int alias) {
        return verify("SHA1withECDSA", data, signature, alias);
    }

    public int eccSha256VerifyWithAlias(byte[] data, byte[] signature, int alias) {
        return verify("SHA256withECDSA", data, signature, alias);
    }

    private byte[] sign(String algorithm, byte[] data, int alias, int[] error) {
        KeyPair pair = aliasKeys.get(alias);
        if (pair == null) {
            error[0] = ERR_NO_KEY;
            return null;
        }
        try {
            Signature s = Signature.getInstance(algorithm);
            s.initSign(pair.getPrivate());
            s.update(data);
            error[0] = TrustedStore.OK;
            return s.sign();
        } catch (Exception e) {
            error[0] = -30501;
            return null;
        }
    }

    private int verify(String algorithm, byte[] data, byte[] signature, int alias) {
        KeyPair pair = aliasKeys.get(alias);
        if (pair == null) {
            return ERR_NO_KEY;
        }
        try {
            Signature s = Signature.getInstance(algorithm);
            s.initVerify(pair.getPublic());
            s.update(data);
            return s.verify(signature) ? TrustedStore.OK : -30504;
        } catch (Exception e) {
            return -30504;
        }
    }

    private static KeyPair newKeyPair() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(new ECGenParameterSpec("secp256r1"));
        return generator.generateKeyPair();
    }

    private static PrivateKey privateKey(byte[] pkcs8) throws Exception {
        return KeyFactory.getInstance("EC").generatePrivate(new PKCS8EncodedKeySpec(pkcs8));
    }
}
