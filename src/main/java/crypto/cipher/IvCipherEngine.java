package crypto.cipher;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES in counter mode with an IV of ivSize bytes (zero-padded to the block size).
 */
public class IvCipherEngine implements IvPrefixCipher {
    public final SecretKeySpec key;
    public final int ivSize;

    public IvCipherEngine(byte[] key, int ivSize) {
        this.key = new SecretKeySpec(key, "AES");
        this.ivSize = ivSize;
    }

    /** Encrypts or decrypts length bytes of input from inputOffset into output at outputOffset. */
    public void process(boolean encrypt, byte[] input, byte[] output, int inputOffset, int length,
            byte[] iv, int outputOffset) throws GeneralSecurityException {
        byte[] counter = new byte[16];
        System.arraycopy(iv, 0, counter, 0, ivSize);
        Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
        cipher.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, key, new IvParameterSpec(counter));
        cipher.doFinal(input, inputOffset, length, output, outputOffset);
    }
}
