package security;

import android.content.Context;

/**
 * The alias of the biometric unlock key in the keystore: one per app.
 */
public class KeyAliasProvider {
    public static KeyAliasProvider instance;
    public final String keyAlias;

    public KeyAliasProvider(Context context) {
        this.keyAlias = context.getPackageName() + ".biometric";
    }

    public static synchronized KeyAliasProvider getInstance(Context context) {
        if (instance == null) {
            instance = new KeyAliasProvider(context.getApplicationContext());
        }
        return instance;
    }

    public String getKeyAlias() {
        return keyAlias;
    }
}
