package crypto;

import android.content.Context;
import android.content.SharedPreferences;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;

import provider.AppContextProvider;

/**
 * The device's EC P-256 signing key, one per troubleshooting id. The server knows its public key (sent as
 * base64ECPublicKey) and checks SHA256withECDSA signatures made with it. The key lives in AndroidKeyStore where
 * that exists; otherwise it is kept in the app's preferences.
 */
public final class CryptoHelper {
    private static final Map<String, CryptoHelper> helpers = new HashMap<>();

    public final String alias;
    public final PublicKey publicKey;
    public final PrivateKey privateKey;

    public CryptoHelper(String alias, PublicKey publicKey, PrivateKey privateKey) {
        this.alias = alias;
        this.publicKey = publicKey;
        this.privateKey = privateKey;
    }

    /** The key of this troubleshooting id, made on first use. */
    public static synchronized CryptoHelper forId(String troubleshootingId) {
        String alias = "ec_" + (troubleshootingId == null ? "" : troubleshootingId);
        CryptoHelper helper = helpers.get(alias);
        if (helper == null) {
            try {
                helper = loadOrCreate(alias);
            } catch (Exception e) {
                throw sneakyThrow(e);
            }
            helpers.put(alias, helper);
        }
        return helper;
    }

    /** Makes sure the key of this troubleshooting id exists. */
    public static void handleTroubleshootingId(String troubleshootingId) {
        forId(troubleshootingId);
    }

    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    /** SHA256withECDSA signature of the text, base64 without line breaks. */
    public String sign(String text) {
        try {
            Signature signature = Signature.getInstance("SHA256withECDSA");
            signature.initSign(privateKey);
            signature.update(text.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            throw sneakyThrow(e);
        }
    }

    private static CryptoHelper loadOrCreate(String alias) throws Exception {
        KeyStore keyStore = null;
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
        } catch (Exception e) {
            keyStore = null;
        }
        if (keyStore != null) {
            return fromKeyStore(keyStore, alias);
        }
        return fromPreferences(alias);
    }

    private static CryptoHelper fromKeyStore(KeyStore keyStore, String alias) throws Exception {
        if (!keyStore.containsAlias(alias)) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_EC, "AndroidKeyStore");
            generator.initialize(new KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_SIGN | KeyProperties.PURPOSE_VERIFY)
                    .setAlgorithmParameterSpec(new ECGenParameterSpec("secp256r1"))
                    .setDigests(KeyProperties.DIGEST_SHA256)
                    .build());
            generator.generateKeyPair();
        }
        PrivateKey privateKey = (PrivateKey) keyStore.getKey(alias, null);
        PublicKey publicKey = keyStore.getCertificate(alias).getPublicKey();
        return new CryptoHelper(alias, publicKey, privateKey);
    }

    private static CryptoHelper fromPreferences(String alias) throws Exception {
        Context context = AppContextProvider.context;
        SharedPreferences prefs = context == null ? null : context.getSharedPreferences("crypto_helper", Context.MODE_PRIVATE);
        KeyFactory keyFactory = KeyFactory.getInstance("EC");
        if (prefs != null && prefs.contains(alias + "_priv") && prefs.contains(alias + "_pub")) {
            PrivateKey privateKey = keyFactory.generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(prefs.getString(alias + "_priv", ""), Base64.NO_WRAP)));
            PublicKey publicKey = keyFactory.generatePublic(new X509EncodedKeySpec(Base64.decode(prefs.getString(alias + "_pub", ""), Base64.NO_WRAP)));
            return new CryptoHelper(alias, publicKey, privateKey);
        }
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(new ECGenParameterSpec("secp256r1"));
        KeyPair keyPair = generator.generateKeyPair();
        if (prefs != null) {
            prefs.edit()
                    .putString(alias + "_priv", Base64.encodeToString(keyPair.getPrivate().getEncoded(), Base64.NO_WRAP))
                    .putString(alias + "_pub", Base64.encodeToString(keyPair.getPublic().getEncoded(), Base64.NO_WRAP))
                    .commit();
        }
        return new CryptoHelper(alias, keyPair.getPublic(), keyPair.getPrivate());
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
