/*
 * Keeps one RSA-2048 OAEP key pair for decrypting Base64 payloads and exposes its public key as
 * Base64 X.509 in publicKeyBase64. On API 34 and above the pair lives in the Android Keystore
 * under enc_rsa_key. Otherwise, or once software mode is recorded, or if keystore generation
 * fails, Bouncy Castle generates the pair and the PKCS#8 private key is stored in prefs, AES-GCM
 * wrapped by the Keystore key enc_wrap_key. The constructor reuses a readable key whose stored
 * mode matches; if not, it clears all state, generates a new pair and records the mode. decrypt
 * then uses whichever mode useKeystore names.
 */
package app.security2;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;
import android.util.Log;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.UnrecoverableEntryException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public final class RsaCryptoManager {

  /**
   * Used for software key generation, key factories and the software-mode OAEP cipher; the
   * keystore path uses default provider lookup instead.
   */
  public static final BouncyCastleProvider bcProvider = new BouncyCastleProvider();

  /**
   * Holds "mode", "priv" (Base64 of IV plus wrapped key) and "pub_uploaded"; clearKeys erases all
   * of it.
   */
  public final SharedPreferences prefs;

  /**
   * Cache for the unwrapped software key, filled by getPrivateKey or generateSoftwareKey; keystore
   * mode never sets it.
   */
  public PrivateKey privateKey;
  public String publicKeyBase64;

  /**
   * Starts true on API 34 and above; the constructor can turn it off, and decrypt chooses its key
   * source from it.
   */
  public boolean useKeystore = Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE;

  public RsaCryptoManager(Context context) throws IOException, InvalidAlgorithmParameterException,
      InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException,
      UnrecoverableEntryException, CertificateException, InvalidKeySpecException, BadPaddingException,
      IllegalBlockSizeException, NoSuchPaddingException {
    prefs = context.getApplicationContext().getSharedPreferences("rsa_prefs", Context.MODE_PRIVATE);
    synchronized (this) {
      String storedMode = prefs.getString("mode", null);
      // A recorded software mode sticks, so a device that gains keystore support keeps and reuses
      // its software key.
      if ("SOFTWARE_V2".equals(storedMode)) {
        useKeystore = false;
      }
      String desired = useKeystore ? "KEYSTORE_V2" : "SOFTWARE_V2";
      boolean hasKey = false;
      // A key is reused only when the stored mode equals the desired one. A null value on first
      // run or a mismatch, such as stored KEYSTORE_V2 with desired SOFTWARE_V2, goes straight to
      // regeneration.
      if (desired.equals(storedMode)) {
        try {
          if (useKeystore) {
            KeyStore ks = KeyStore.getInstance("AndroidKeyStore");
            ks.load(null);
            hasKey = ks.containsAlias("enc_rsa_key");
          } else {
            hasKey = prefs.contains("priv");
            if (hasKey) {
              // Unwrapping here proves the stored key decrypts and caches it; any failure is
              // caught and treated as no key.
              getPrivateKey();
            }
          }
        } catch (Exception e) {
          hasKey = false;
          Log.w("RsaCryptoManager", "Existing key unusable", e);
        }
      }
      if (hasKey) {
        try {
          if (useKeystore) {
            KeyStore ks = KeyStore.getInstance("AndroidKeyStore");
            ks.load(null);
            Certificate certificate = ks.getCertificate("enc_rsa_key");
            PublicKey publicKey = certificate.getPublicKey();
            publicKeyBase64 = Base64.encodeToString(publicKey.getEncoded(), Base64.NO_WRAP);
          } else {
            PrivateKey privateKey = getPrivateKey();
            publicKeyBase64 = encodePublicKey(privateKey);
          }
          // Returning here skips the prefs write below, so pub_uploaded keeps its stored value for
          // a reused key.
          return;
        } catch (Exception e) {
          Log.w("RsaCryptoManager", "Could not read existing key, regenerating", e);
        }
      }
      // Clearing deletes enc_wrap_key too, so a software key generated next is wrapped with a
      // fresh AES key.
      clearKeys();
      if (useKeystore) {
        try {
          generateKeystoreKey();
        } catch (Exception e) {
          Log.w("RsaCryptoManager", "Keystore MGF1-SHA256 unsupported, using software key", e);
          // Clears again to drop any enc_rsa_key entry left by the failed attempt before switching
          // to software.
          clearKeys();
          useKeystore = false;
          generateSoftwareKey();
        }
      } else {
        generateSoftwareKey();
      }
      // clearKeys emptied prefs, so this write is what restores mode, and every newly generated
      // key starts with pub_uploaded false.
      prefs.edit()
          .putString("mode", useKeystore ? "KEYSTORE_V2" : "SOFTWARE_V2")
          .putBoolean("pub_uploaded", false)
          .apply();
    }
  }

  // Derives the public key from the CRT private key and returns it X.509-encoded in Base64.
  public static String encodePublicKey(PrivateKey privateKey) throws NoSuchAlgorithmException, InvalidKeySpecException {
    // Needs the CRT form because it carries the public exponent; any other key type throws
    // ClassCastException.
    RSAPrivateCrtKey privateKey2 = (RSAPrivateCrtKey) privateKey;
    PublicKey publicKey = KeyFactory.getInstance("RSA", bcProvider).generatePublic(new RSAPublicKeySpec(privateKey2.getModulus(), privateKey2.getPublicExponent()));
    return Base64.encodeToString(publicKey.getEncoded(), Base64.NO_WRAP);
  }

  /**
   * Returns the AES-256 GCM key enc_wrap_key, creating it on first use. The key requires
   * randomized encryption by default, so callers that encrypt let the cipher pick the IV.
   */
  public static SecretKey getOrCreateWrapKey() throws IOException, InvalidAlgorithmParameterException,
      KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableEntryException,
      CertificateException {
    KeyStore ks = KeyStore.getInstance("AndroidKeyStore");
    ks.load(null);
    // Reusing the existing key keeps earlier wrapped private keys decryptable.
    if (ks.containsAlias("enc_wrap_key")) {
      return ((KeyStore.SecretKeyEntry) ks.getEntry("enc_wrap_key", null)).getSecretKey();
    }
    KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
    keyGenerator.init(new KeyGenParameterSpec.Builder(
        "enc_wrap_key",
        KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
        .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
        .setKeySize(256)
        .build());
    return keyGenerator.generateKey();
  }

  /**
   * Drops the cached key, every prefs entry and both keystore aliases; keystore errors are only
   * logged, so callers can still go on to generate a new key.
   */
  public final void clearKeys() {
    privateKey = null;
    // apply updates the in-memory prefs at once and writes to disk later, so reads right after
    // this see the cleared state.
    prefs.edit().clear().apply();
    try {
      KeyStore ks = KeyStore.getInstance("AndroidKeyStore");
      ks.load(null);
      if (ks.containsAlias("enc_rsa_key")) {
        ks.deleteEntry("enc_rsa_key");
      }
      if (ks.containsAlias("enc_wrap_key")) {
        ks.deleteEntry("enc_wrap_key");
      }
    } catch (Exception e) {
      Log.w("RsaCryptoManager", "Failed clearing keystore", e);
    }
  }

  public final String decrypt(String payload) throws IOException, InvalidAlgorithmParameterException,
      InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException,
      UnrecoverableEntryException, CertificateException, InvalidKeySpecException, BadPaddingException,
      IllegalBlockSizeException, NoSuchPaddingException {
    // Spaces become '+' before other whitespace is stripped, so "ab cd\n" decodes as "ab+cd".
    String cleaned = payload.trim().replace(" ", "+").replaceAll("\\s", "");
    byte[] data;
    try {
      // The URL-safe alphabet ('-' and '_') is tried only when DEFAULT rejects the input; a second
      // failure propagates.
      data = Base64.decode(cleaned, Base64.DEFAULT);
    } catch (IllegalArgumentException e) {
      data = Base64.decode(cleaned, Base64.URL_SAFE);
    }
    // Digest and MGF1 are both set to SHA-256 explicitly because some providers default MGF1 to
    // SHA-1 for this transformation name, while the keystore key allows only MGF1-SHA256.
    OAEPParameterSpec oaep = new OAEPParameterSpec(
        "SHA-256", "MGF1", MGF1ParameterSpec.SHA256, PSource.PSpecified.DEFAULT);
    final Cipher cipher;
    final PrivateKey key;
    // The keystore key works only with a keystore-backed cipher, so this branch uses default
    // provider lookup; software mode pins bcProvider.
    if (useKeystore) {
      KeyStore ks = KeyStore.getInstance("AndroidKeyStore");
      ks.load(null);
      key = (PrivateKey) ks.getKey("enc_rsa_key", null);
      cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-256AndMGF1Padding");
    } else {
      key = getPrivateKey();
      cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-256AndMGF1Padding", bcProvider);
    }
    // getKey returns null when enc_rsa_key is missing, for example after clearKeys.
    if (key == null) {
      throw new IllegalStateException("Private key not available");
    }
    cipher.init(Cipher.DECRYPT_MODE, key, oaep);
    // With a 2048-bit key the data must be at most 256 bytes, and the plaintext is at most 256 -
    // 2*32 - 2 = 190 bytes. A wrong key or altered data throws BadPaddingException.
    byte[] plain = cipher.doFinal(data);
    return new String(plain, StandardCharsets.UTF_8);
  }

  /**
   * Creates the keystore pair limited to OAEP with SHA-256 and MGF1-SHA256 (setMgf1Digests exists
   * from API 34). It then sets publicKeyBase64 from the certificate the keystore issues for the
   * pair.
   */
  public final void generateKeystoreKey() throws IOException, InvalidAlgorithmParameterException,
      InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException,
      UnrecoverableKeyException, CertificateException, NoSuchPaddingException {
    KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_RSA, "AndroidKeyStore");
    keyPairGenerator.initialize(new KeyGenParameterSpec.Builder(
        "enc_rsa_key",
        KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
        .setKeySize(2048)
        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_OAEP)
        .setDigests(KeyProperties.DIGEST_SHA256)
        .setMgf1Digests(KeyProperties.DIGEST_SHA256)
        .build());
    keyPairGenerator.generateKeyPair();
    KeyStore ks = KeyStore.getInstance("AndroidKeyStore");
    ks.load(null);
    PrivateKey key = (PrivateKey) ks.getKey("enc_rsa_key", null);
    // Probe that the keystore accepts OAEP with MGF1-SHA256; throws if unsupported.
    Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-256AndMGF1Padding");
    // An exception here reaches the constructor, which deletes the entry and falls back to a
    // software key.
    cipher.init(Cipher.DECRYPT_MODE, key, new OAEPParameterSpec(
        "SHA-256", "MGF1", MGF1ParameterSpec.SHA256, PSource.PSpecified.DEFAULT));
    ks = KeyStore.getInstance("AndroidKeyStore");
    ks.load(null);
    Certificate certificate = ks.getCertificate("enc_rsa_key");
    PublicKey publicKey = certificate.getPublicKey();
    publicKeyBase64 = Base64.encodeToString(publicKey.getEncoded(), Base64.NO_WRAP);
  }

  /**
   * Generates a Bouncy Castle pair, wraps its PKCS#8 private key with the keystore AES key and
   * stores it, then caches the private key and sets publicKeyBase64.
   */
  public final void generateSoftwareKey() throws IOException, InvalidAlgorithmParameterException,
      InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException,
      UnrecoverableEntryException, CertificateException, InvalidKeySpecException, BadPaddingException,
      IllegalBlockSizeException, NoSuchPaddingException {
    KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance("RSA", bcProvider);
    keyPairGenerator.initialize(2048);
    KeyPair keyPair = keyPairGenerator.generateKeyPair();
    Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
    // No IV is passed, so the cipher generates a 12-byte one; it is read back so it can be stored.
    cipher.init(Cipher.ENCRYPT_MODE, getOrCreateWrapKey());
    byte[] iv = cipher.getIV();
    // Output ends with the 16-byte GCM tag, so packed is 12 + PKCS#8 length + 16 bytes.
    byte[] ciphertext = cipher.doFinal(keyPair.getPrivate().getEncoded());
    // Stored as IV followed by the wrapped private key.
    byte[] packed = new byte[iv.length + ciphertext.length];
    System.arraycopy(iv, 0, packed, 0, iv.length);
    System.arraycopy(ciphertext, 0, packed, iv.length, ciphertext.length);
    prefs.edit().putString("priv", Base64.encodeToString(packed, Base64.NO_WRAP)).apply();
    privateKey = keyPair.getPrivate();
    publicKeyBase64 = encodePublicKey(keyPair.getPrivate());
  }

  /**
   * Returns the cached key or unwraps "priv"; because it is synchronized, concurrent callers do
   * not unwrap in parallel, and later ones get the cache.
   */
  public final synchronized PrivateKey getPrivateKey() throws IOException, InvalidAlgorithmParameterException,
      InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException,
      UnrecoverableEntryException, CertificateException, InvalidKeySpecException, BadPaddingException,
      IllegalBlockSizeException, NoSuchPaddingException {
    if (privateKey != null) {
      return privateKey;
    }
    // A missing "priv" decodes to an empty array, and the GCMParameterSpec constructor below then
    // throws IllegalArgumentException because it needs 12 bytes.
    String encoded = prefs.getString("priv", "");
    byte[] packed = Base64.decode(encoded, Base64.NO_WRAP);
    // First 12 bytes are the GCM IV, the rest is the wrapped PKCS#8 key.
    Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
    cipher.init(Cipher.DECRYPT_MODE, getOrCreateWrapKey(), new GCMParameterSpec(128, packed, 0, 12));
    // The tag check throws AEADBadTagException if enc_wrap_key was replaced, since
    // getOrCreateWrapKey creates a new key without error when the alias is gone.
    byte[] privateKeyBytes = cipher.doFinal(packed, 12, packed.length - 12);
    privateKey = KeyFactory.getInstance("RSA", bcProvider)
        .generatePrivate(new PKCS8EncodedKeySpec(privateKeyBytes));
    return privateKey;
  }
}
