package app.di;

import com.google.zxing.common.reedsolomon.GenericGF;
import com.google.zxing.common.reedsolomon.ReedSolomonDecoder;
import com.google.zxing.common.reedsolomon.ReedSolomonException;

/**
 * Merged class; kind 7 is a Reed-Solomon error corrector over the field given; kind 29 a cipher
 * factory that asks field (a ProviderCipher) for the default provider's instance.
 */
public class Decoder implements crypto.cipher.CipherFactory {
    public final int kind;
    public final Object field;

    public Decoder(int kind, Object field) {
        this.kind = kind;
        this.field = field;
    }

    /**
     * Corrects received in place using twoS check symbols; returns how many symbols changed.
     */
    public int decode(int twoS, int[] received) throws ReedSolomonException {
        int[] before = received.clone();
        new ReedSolomonDecoder((GenericGF) field).decode(received, twoS);
        int changed = 0;
        for (int i = 0; i < received.length; i++) {
            if (before[i] != received[i]) changed++;
        }
        return changed;
    }

    @Override
    public Object getCipher(String algorithm) throws java.security.GeneralSecurityException {
        return ((crypto.cipher.ProviderCipher) field).getCipher(algorithm, null);
    }
}
