/*
 * Gives each thread its own javax.crypto.Mac, built lazily on that thread's first get(). The Mac
 * is obtained through CipherSelector.secondary and initialised with the algorithm and key held in
 * KeyParams.
 */
package crypto.cipher;

import u4.KeyParams;

import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class MacThreadLocal extends ThreadLocal {
    public final KeyParams params;

    public MacThreadLocal(KeyParams keyParams) {
        super();
        this.params = keyParams;
    }

    @Override
    public final Object initialValue() {
        Mac mac;
        KeyParams keyParams = this.params;
        try {
            mac = (Mac) CipherSelector.secondary.impl.getCipher((String) keyParams.algorithm);
            mac.init((SecretKeySpec) keyParams.key);
        } catch (GeneralSecurityException e) {
            // initialValue cannot throw checked exceptions, so lookup or key errors surface from
            // get() as IllegalStateException.
            throw new IllegalStateException(e);
        }
        return mac;
    }
}
