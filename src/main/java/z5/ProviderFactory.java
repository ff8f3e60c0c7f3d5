package z5;

import java.security.GeneralSecurityException;
import java.security.Provider;

import crypto.cipher.ProviderCipher;

/**
 * Engine source: KeyFactory instances (kind 10), from the given provider or the default.
 */
public final class ProviderFactory implements ProviderCipher {
    public final int kind;

    public ProviderFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public Object getCipher(String algorithm, Provider provider) throws GeneralSecurityException {
        switch (kind) {
            default:
                return provider == null ? java.security.KeyFactory.getInstance(algorithm) : java.security.KeyFactory.getInstance(algorithm, provider);
        }
    }
}
