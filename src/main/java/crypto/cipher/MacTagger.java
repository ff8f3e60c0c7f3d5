/*
 * Adapts a Prf into a Mac whose tag is tagSize bytes of Prf output over the data. The constructor
 * rejects tags shorter than 10 bytes. verifyMac recomputes the tag and compares it with the given
 * one, so a tag of any other length fails.
 */
package crypto.cipher;

import com.google.crypto.tink.Mac;
import com.google.crypto.tink.prf.Prf;

import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.MessageDigest;

public final class MacTagger implements Mac {
    public final Prf tagEngine;
    public final int tagSize;

    public MacTagger(Prf macEngine, int tagSize) throws GeneralSecurityException {
        this.tagEngine = macEngine;
        this.tagSize = tagSize;
        if (tagSize < 10) {
            throw new InvalidAlgorithmParameterException("tag size too small, need at least 10 bytes");
        }
        // A trial computation over empty input makes a Prf that cannot produce tagSize bytes fail
        // here, at construction, instead of on first use.
        macEngine.compute(new byte[0], tagSize);
    }

    @Override
    public final void verifyMac(byte[] tag, byte[] data) throws GeneralSecurityException {
        // MessageDigest.isEqual compares whole arrays; a length mismatch returns false, which
        // leads to the invalid MAC exception.
        if (!MessageDigest.isEqual(computeMac(data), tag)) {
            throw new GeneralSecurityException("invalid MAC");
        }
    }

    @Override
    public final byte[] computeMac(byte[] data) throws GeneralSecurityException {
        return this.tagEngine.compute(data, this.tagSize);
    }
}
