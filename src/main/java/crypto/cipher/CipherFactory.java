/*
 * Looks up a cryptographic engine object by algorithm name and returns it untyped.
 */
package crypto.cipher;

import java.security.GeneralSecurityException;

public interface CipherFactory {
    public abstract Object getCipher(String algorithm) throws GeneralSecurityException;
}
