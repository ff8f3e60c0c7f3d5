package crypto.cipher;

import h7.TagPrimitive;
import s7.MacEngine;

import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.MessageDigest;

public final class MacTagger implements TagPrimitive {
    public final MacEngine tagEngine;
    public final int tagSize;

    public MacTagger(MacEngine macEngine, int tagSize) throws GeneralSecurityException {
        this.tagEngine = macEngine;
        this.tagSize = tagSize;
        // Tags shorter than 10 bytes are rejected.
        if (tagSize < 10) {
            throw new InvalidAlgorithmParameterException("tag size too small, need at least 10 bytes");
        }
        // One tag is computed over empty input, so an unusable engine or tag size fails here
        // rather than on first use.
        macEngine.compute(tagSize, new byte[0]);
    }

    @Override
    public final void verify(byte[] tag, byte[] data) throws GeneralSecurityException {
        // MessageDigest.isEqual compares in time independent of where the first difference lies. A
        // tag of the wrong length fails.
        if (!MessageDigest.isEqual(computeTag(data), tag)) {
            throw new GeneralSecurityException("invalid MAC");
        }
    }

    @Override
    public final byte[] computeTag(byte[] data) throws GeneralSecurityException {
        return this.tagEngine.compute(this.tagSize, data);
    }
}
