package crypto.cipher;

import java.security.GeneralSecurityException;
import java.security.Provider;

/**
 * Gets a primitive for an algorithm from a provider (null: the default one).
 */
public interface ProviderCipher {
    Object getCipher(String algorithm, Provider provider) throws GeneralSecurityException;
}
