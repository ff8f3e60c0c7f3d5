/*
 * Serves several unrelated roles, chosen by kind, with data holding an object whose type depends
 * on the role. getCipher needs a ProviderCipher, and construct needs a Class or a message string.
 * The component lookups need a list of Component, buildInfo needs a ComponentList, and onFailure
 * needs a Resource. Every method casts data without checking kind, so calling one on a holder
 * built for another role ends in a ClassCastException. CipherSelector creates the holder with kind
 * 0 and a ProviderCipher.
 */
package crypto.cipher;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.gson.JsonIOException;
import com.google.gson.internal.ObjectConstructor;
import com.google.gson.internal.UnsafeAllocator;
import support.MainExecutor;
import d0.FutureCallback;
import e1.IdentityMap;
import e3.Dispatcher;
import scan.barcode.CameraStateHolder;
import x.Buildable;
import x.Resource;
import z.BuildResult;
import z.Component;
import z.ComponentInfo;
import z.ComponentList;
import z.Registrar;

import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.crypto.NoSuchPaddingException;

public final class ComponentHolder implements CipherFactory, ObjectConstructor, FutureCallback, Buildable {
    public final int kind;
    public Object data;

    /**
     * Kind 4 leaves data null, and kind 5 gets a synchronized identity-keyed map. Every other
     * kind, including 2 used by create, starts with an empty ComponentList.
     */
    public ComponentHolder(int kind) {
        this.kind = kind;
        switch (kind) {
            case 4:
                return;
            case 5:
                this.data = Collections.synchronizedMap(new IdentityMap());
                return;
            default:
                this.data = ComponentList.empty();
                return;
        }
    }

    /**
     * Copies the list into a new ArrayList, so later changes to the caller's list do not reach
     * this holder.
     */
    public ComponentHolder(List list) {
        this.kind = 8;
        this.data = new ArrayList(list);
    }

    public ComponentHolder(int kind, Object data) {
        this.kind = kind;
        this.data = data;
    }

    /**
     * Joins the simple class names of the held components with " | "; components of classes Alpha
     * and Beta give "Alpha | Beta", and an empty list gives an empty string.
     */
    public static String describeComponents(ComponentHolder componentHolder) {
        ArrayList names = new ArrayList();
        Iterator it = ((ArrayList) componentHolder.data).iterator();
        while (it.hasNext()) {
            names.add(((Component) it.next()).getClass().getSimpleName());
        }
        StringBuilder sb = new StringBuilder();
        Iterator nameIterator = names.iterator();
        if (nameIterator.hasNext()) {
            while (true) {
                sb.append((CharSequence) nameIterator.next());
                if (!nameIterator.hasNext()) {
                    break;
                }
                sb.append((CharSequence) " | ");
            }
        }
        return sb.toString();
    }

    @Override
    public Object construct() {
        // Kind 6 treats data as a Class and allocates an instance through Gson's UnsafeAllocator
        // without running a constructor; failures are wrapped with a hint. Any other kind throws
        // JsonIOException, using data as the message.
        switch (this.kind) {
            case 6:
                Class type = (Class) this.data;
                try {
                    return UnsafeAllocator.INSTANCE.newInstance(type);
                } catch (Exception e) {
                    throw new RuntimeException("Unable to create instance of " + type + ". Registering an InstanceCreator or a TypeAdapter for this type, or adding a no-args constructor may fix this problem.", e);
                }
            default:
                throw new JsonIOException((String) this.data);
        }
    }

    public CameraStateHolder buildInfo() {
        return new CameraStateHolder(ComponentInfo.infoOf((ComponentList) this.data));
    }

    /**
     * Uses isAssignableFrom, so a subclass or implementation of cls also counts, unlike
     * findComponent below.
     */
    public boolean hasComponentOf(Class cls) {
        Iterator it = ((ArrayList) this.data).iterator();
        while (it.hasNext()) {
            if (cls.isAssignableFrom(((Component) it.next()).getClass())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Requires the exact runtime class and returns the first match in list order, or null when
     * none matches.
     */
    public Component findComponent(Class cls) {
        Iterator it = ((ArrayList) this.data).iterator();
        while (it.hasNext()) {
            Component component = (Component) it.next();
            if (component.getClass() == cls) {
                return component;
            }
        }

        return null;
    }

    /**
     * Collects every component assignable to cls, in list order; the result is empty, never null,
     * when nothing matches.
     */
    public ArrayList findComponents(Class cls) {
        ArrayList components = new ArrayList();
        Iterator it = ((ArrayList) this.data).iterator();
        while (it.hasNext()) {
            Component component = (Component) it.next();
            if (cls.isAssignableFrom(component.getClass())) {
                components.add(component);
            }
        }

        return components;
    }

    public ListenableFuture toTask(Object obj) {
        MainExecutor.checkMainThread();
        return CallbackToFutureAdapter.getFuture(new Dispatcher(this, 22, obj));
    }

    /**
     * Kind 2 takes the default constructor branch, so the returned holder begins with an empty
     * ComponentList.
     */
    public static ComponentHolder create(Registrar registrar) {
        ComponentHolder componentHolder = new ComponentHolder(2);
        registrar.register(new Dispatcher(componentHolder, 18, registrar));
        return componentHolder;
    }

    /**
     * Tries the two named JCA providers, skipping any that are not installed, and returns the
     * first cipher one of them produces. If all of them throw, or none is installed, it asks again
     * with a null provider, and that call's exception is the one that propagates. For example, if
     * only the second provider is installed and it fails, the result comes from the null-provider
     * call.
     */
    @Override
    public Object getCipher(String algorithm) throws java.security.GeneralSecurityException {
        String[] providerNames = {"GmsCore_OpenSSL", "AndroidOpenSSL"};
        ArrayList providers = new ArrayList();
        for (int i = 0; i < 2; i++) {
            Provider provider = Security.getProvider(providerNames[i]);
            if (provider != null) {
                providers.add(provider);
            }
        }
        Iterator it = providers.iterator();
        Exception e = null;
        // Try each preferred provider in turn, then fall back to the default one.
        while (true) {
            boolean hasNext = it.hasNext();
            ProviderCipher providerCipher = (ProviderCipher) this.data;
            if (!hasNext) {
                return providerCipher.getCipher(algorithm, null);
            }
            Provider provider = (Provider) it.next();
            try {
                return providerCipher.getCipher(algorithm, provider);
            } catch (Exception e2) {
                if (e == null) {
                    e = e2;
                }
            }
        }
    }

    @Override
    public BuildResult build() {
        throw null;
    }

    @Override
    public void onSuccess(Object v) {
    }

    /**
     * Closes the Resource held in data; a failure while closing is rethrown unchecked through
     * sneakyThrow.
     */
    @Override
    public void onFailure(Throwable t) {
        try {
            ((Resource) this.data).close();
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
