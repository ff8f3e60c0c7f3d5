package j9;

import java.security.GeneralSecurityException;
import java.security.Provider;

import crypto.cipher.ProviderCipher;

/**
 * Engine source: MessageDigest instances (kind 11), from the given provider or the default.
 */
public final class ProviderWrapper implements ProviderCipher {
    public final int kind;

    public ProviderWrapper(int kind) {
        this.kind = kind;
    }

    @Override
    public Object getCipher(String algorithm, Provider provider) throws GeneralSecurityException {
        switch (kind) {
            default:
                return provider == null ? java.security.MessageDigest.getInstance(algorithm) : java.security.MessageDigest.getInstance(algorithm, provider);
        }
    }
}
