/*
 * Provides authenticated encryption by encrypting with a random-IV cipher and then computing a MAC
 * over three things: the associated data, the IV-prefixed ciphertext and the associated data's
 * length in bits. encrypt returns the IV, the encrypted bytes and the tag, in that order. decrypt
 * splits the tag off the end and checks it against the same MAC input; only after that does it
 * strip the IV and decrypt. Both methods cast ivCipher to IvCipherEngine to read ivSize, so the
 * cipher passed to the constructor has to be of that type.
 */
package crypto.cipher;

import com.google.crypto.tink.Aead;
import com.google.crypto.tink.Mac;
import com.google.crypto.tink.subtle.Bytes;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.util.Arrays;

public final class AeadEncryptThenMac implements Aead {
  public final IvPrefixCipher ivCipher;
  public final Mac tagMac;
  public final int tagSize;

  public AeadEncryptThenMac(IvPrefixCipher ivCipher, Mac tagMac, int tagSize) {
    this.ivCipher = ivCipher;
    this.tagMac = tagMac;
    this.tagSize = tagSize;
  }

  @Override
  public final byte[] encrypt(final byte[] plaintext, final byte[] associatedData)
      throws GeneralSecurityException {
    IvCipherEngine engine = (IvCipherEngine) ivCipher;
    int ivSize = engine.ivSize;
    // Keeps plaintext.length + ivSize within int range for the output array; with a 16-byte IV the
    // limit is Integer.MAX_VALUE - 16.
    int maxLength = Integer.MAX_VALUE - ivSize;
    if (plaintext.length > maxLength) {
      throw new GeneralSecurityException(
          com.huawei.hms.aaid.utils.a_2.g(maxLength, "plaintext length can not exceed "));
    }
    // The random IV is written in front of the encrypted bytes.
    byte[] ciphertext = new byte[plaintext.length + ivSize];
    byte[] iv = RandomBytes.randomBytes(ivSize);
    System.arraycopy(iv, 0, ciphertext, 0, ivSize);
    // The last argument matches the ivSize prefix copied just above, so the encrypted bytes are
    // written after the IV in the same array.
    engine.process(true, plaintext, ciphertext, 0, plaintext.length, iv, engine.ivSize);
    // A null and an empty associated data produce the same MAC input and so the same tag.
    byte[] aad = associatedData == null ? new byte[0] : associatedData;
    // This is a big-endian 8-byte count of associated-data bits; for example, 5 bytes give 40.
    // Appending it fixes where the associated data ends inside the MAC input.
    byte[] associatedDataSize = ByteBuffer.allocate(8).putLong(aad.length * 8L).array();
    byte[] toBeAuthed = Bytes.concat(aad, ciphertext, Arrays.copyOf(associatedDataSize, 8));
    byte[] tag = tagMac.computeMac(toBeAuthed);
    return Bytes.concat(ciphertext, tag);
  }

  @Override
  public final byte[] decrypt(final byte[] ciphertext, final byte[] associatedData) {
    try {
      if (ciphertext.length < tagSize) {
        throw new GeneralSecurityException("ciphertext too short");
      }
      byte[] ciphertextOnly = Arrays.copyOfRange(ciphertext, 0, ciphertext.length - tagSize);
      byte[] tag =
          Arrays.copyOfRange(ciphertext, ciphertext.length - tagSize, ciphertext.length);
      byte[] aad = associatedData == null ? new byte[0] : associatedData;
      byte[] associatedDataSize = ByteBuffer.allocate(8).putLong(aad.length * 8L).array();
      byte[] toBeAuthed = Bytes.concat(aad, ciphertextOnly, Arrays.copyOf(associatedDataSize, 8));
      // The tag is checked before any decryption, so altered ciphertext or associated data is
      // rejected here.
      tagMac.verifyMac(tag, toBeAuthed);
      IvCipherEngine engine = (IvCipherEngine) ivCipher;
      int ivSize = engine.ivSize;
      // After the tag is removed, at least a whole IV must remain; an input of exactly tagSize +
      // ivSize bytes decrypts to an empty array.
      if (ciphertextOnly.length < ivSize) {
        throw new GeneralSecurityException("ciphertext too short");
      }
      byte[] iv = new byte[ivSize];
      System.arraycopy(ciphertextOnly, 0, iv, 0, ivSize);
      int encryptedStart = engine.ivSize;
      byte[] plaintext = new byte[ciphertextOnly.length - encryptedStart];
      engine.process(false, ciphertextOnly, plaintext, encryptedStart,
          ciphertextOnly.length - encryptedStart, iv, 0);
      return plaintext;
    } catch (Throwable th) {
      // Any failure, including a checked GeneralSecurityException, is rethrown as it is, even
      // though decrypt declares no checked exceptions.
      throw sneakyThrow(th);
    }
  }

  /**
   * The cast to T is erased at runtime, which lets a checked exception escape without a throws
   * clause. The method never returns; its RuntimeException return type only lets callers write
   * throw sneakyThrow(th).
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
