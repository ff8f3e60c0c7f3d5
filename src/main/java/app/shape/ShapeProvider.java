package app.shape;

import java.security.GeneralSecurityException;
import java.security.Provider;

import crypto.cipher.ProviderCipher;

/**
 * Engine source: KeyPairGenerator instances (kind 11), from the given provider or the default.
 */
public final class ShapeProvider implements ProviderCipher {
    public final int kind;

    public ShapeProvider(int kind) {
        this.kind = kind;
    }

    @Override
    public Object getCipher(String algorithm, Provider provider) throws GeneralSecurityException {
        switch (kind) {
            default:
                return provider == null ? java.security.KeyPairGenerator.getInstance(algorithm) : java.security.KeyPairGenerator.getInstance(algorithm, provider);
        }
    }
}
