package app.security2;

import android.content.Context;

/** Holds the app's one RSA decryption key manager (the key the server encrypts to). */
public final class KeyManager2 {
    public static RsaCryptoManager keyManager;

    public static synchronized RsaCryptoManager getKeyManager(Context context) {
        if (keyManager == null) {
            try {
                keyManager = new RsaCryptoManager(context);
            } catch (Exception e) {
                throw sneakyThrow(e);
            }
        }
        return keyManager;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
