package k9;

import java.security.GeneralSecurityException;
import java.security.Provider;

import crypto.cipher.ProviderCipher;

/**
 * Engine source: KeyAgreement instances, from the given provider or the default.
 */
public final class DialogHelper implements ProviderCipher {
    public DialogHelper() {
    }

    @Override
    public Object getCipher(String algorithm, Provider provider) throws GeneralSecurityException {
        return provider == null ? javax.crypto.KeyAgreement.getInstance(algorithm) : javax.crypto.KeyAgreement.getInstance(algorithm, provider);
    }
}
