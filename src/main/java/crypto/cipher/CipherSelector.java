/*
 * Wraps a ProviderCipher in a CipherFactory that is chosen when each instance is built. When
 * Flags.flag is set, one factory type is used; otherwise a kind-0 ComponentHolder is used on the
 * Android runtime, and a Decoder is used everywhere else. primary and secondary are the shared
 * selectors, and MacThreadLocal gets its Mac through secondary.
 */
package crypto.cipher;

import app.shape.ShapeProvider;
import app.di.Decoder;
import h9.ProviderBuilder;
import i9.FirebaseMessagingConfig;
import j9.ProviderWrapper;
import k8.KeyedProvider;
import k9.DialogHelper;
import l7.Flags;
import z5.ProviderFactory;

public final class CipherSelector {
    public static final CipherSelector primary = new CipherSelector(new KeyedProvider(10));
    public static final CipherSelector secondary = new CipherSelector(new ProviderBuilder(11));
    public final CipherFactory impl;

    static {
        new CipherSelector(new KeyedProvider(11));
        new CipherSelector(new ProviderWrapper(11));
        new CipherSelector(new DialogHelper());
        new CipherSelector(new ShapeProvider(11));
        new CipherSelector(new ProviderFactory(10));
    }

    public CipherSelector(ProviderCipher providerCipher) {
        if (Flags.flag.get()) {
            this.impl = new FirebaseMessagingConfig(29, providerCipher);
        } else if ("The Android Project".equals(System.getProperty("java.vendor"))) {
            this.impl = new ComponentHolder(0, providerCipher);
        } else {
            this.impl = new Decoder(29, providerCipher);
        }
    }
}
