package k8;

import java.security.GeneralSecurityException;
import java.security.Provider;

import crypto.cipher.ProviderCipher;

/**
 * Engine source by kind: 10 Cipher, 11 Signature instances, from the given provider or the default.
 */
public final class KeyedProvider implements ProviderCipher {
    public final int kind;

    public KeyedProvider(int kind) {
        this.kind = kind;
    }

    @Override
    public Object getCipher(String algorithm, Provider provider) throws GeneralSecurityException {
        switch (kind) {
            case 10:
                return provider == null ? javax.crypto.Cipher.getInstance(algorithm) : javax.crypto.Cipher.getInstance(algorithm, provider);
            default:
                return provider == null ? java.security.Signature.getInstance(algorithm) : java.security.Signature.getInstance(algorithm, provider);
        }
    }
}
