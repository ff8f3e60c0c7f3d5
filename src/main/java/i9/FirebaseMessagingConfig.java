package i9;

/**
 * Merged holder; kind picks the role. Kind 1: a client's listener, source its FontSource (or a
 * Toolbar when it serves as the action menu's item listener); kind 29: the cipher factory that
 * asks source (a ProviderCipher) for the instance.
 */
public class FirebaseMessagingConfig implements androidx.appcompat.widget.o_2, crypto.cipher.CipherFactory {
    public final int kind;
    public Object source;

    public FirebaseMessagingConfig(int kind) {
        this.kind = kind;
    }

    public FirebaseMessagingConfig(int kind, Object source) {
        this.kind = kind;
        this.source = source;
    }

    /** Kind 29: the default provider's instance of the algorithm. */
    @Override
    public Object getCipher(String algorithm) throws java.security.GeneralSecurityException {
        return ((crypto.cipher.ProviderCipher) source).getCipher(algorithm, null);
    }
}
