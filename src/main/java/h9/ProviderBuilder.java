package h9;

import java.security.GeneralSecurityException;
import java.security.Provider;

import crypto.cipher.ProviderCipher;

/**
 * Engine source: Mac instances (kind 11), from the given provider or the default.
 */
public final class ProviderBuilder implements ProviderCipher {
    public final int kind;

    public ProviderBuilder(int kind) {
        this.kind = kind;
    }

    @Override
    public Object getCipher(String algorithm, Provider provider) throws GeneralSecurityException {
        switch (kind) {
            default:
                return provider == null ? javax.crypto.Mac.getInstance(algorithm) : javax.crypto.Mac.getInstance(algorithm, provider);
        }
    }
}
