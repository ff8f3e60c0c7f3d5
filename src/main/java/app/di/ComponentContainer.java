package app.di;

import inject.Provider;

import java.util.Set;

/** ComponentContainer is the means by which callers can obtain dependencies for their classes. */
public interface ComponentContainer {

    /**
     * Calls {@code resolve(DialogConfirmListener.of(cls))} and returns the instance it resolves.
     */
    default Object getInstance(Class cls) {
        return resolve(DialogConfirmListener.of(cls));
    }

    /**
     * Returns the Set supplied by {@link #getDeferredProvider} for dialogConfirmListener.
     */
    default Set getSetOf(DialogConfirmListener dialogConfirmListener) {
        // Unlike resolve, this calls get() directly, so getDeferredProvider must not return null
        // here.
        return (Set) getDeferredProvider(dialogConfirmListener).get();
    }

    /** Returns the instance for the given interface, or null when there is no provider. */
    default Object resolve(DialogConfirmListener dialogConfirmListener) {
        // A missing provider yields null instead of an exception, so callers must check the
        // result.
        Provider provider = getProvider(dialogConfirmListener);
        if (provider == null) {
            return null;
        }
        return provider.get();
    }

    /** Returns the provider for the given interface. */
    default Provider getProviderOf(Class cls) {
        return getProvider(DialogConfirmListener.of(cls));
    }

    /** Returns the provider for the given interface. */
    Provider getProvider(DialogConfirmListener dialogConfirmListener);

    /** Returns the provider of the set for the given interface. */
    Provider getDeferredProvider(DialogConfirmListener dialogConfirmListener);
}
