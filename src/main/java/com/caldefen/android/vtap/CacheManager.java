package com.caldefen.android.vtap;

import android.content.Context;

/**
 * The SDK's bookkeeping in the store: which PKI functions of a token are registered (0 signature/authentication,
 * 1 strong key/message decryption, 2 step-up/document signing), the push registration, and the state of a
 * pending push deregistration (0 pending, 1 failed, 2 retry).
 */
public class CacheManager {
    public final CacheStore store;

    public CacheManager(Context context) {
        this.store = new CacheStore(context);
    }

    private static String functionKey(String serial, int function) {
        return "vtap.pki." + serial + ".function." + function;
    }

    private static String stateKey(int state, String serial) {
        return "vtap.dereg." + serial + "." + state;
    }

    public boolean isFunctionRegistered(String serial, int function) {
        return "1".equals(store.get(functionKey(serial, function)));
    }

    public void setFunctionRegistered(String serial, int function, boolean registered) {
        store.put(functionKey(serial, function), registered ? "1" : null);
    }

    public boolean isSignatureFunctionRegistered(String serial) {
        return isFunctionRegistered(serial, 0);
    }

    public boolean isStrongKeyFunctionRegistered(String serial) {
        return isFunctionRegistered(serial, 1);
    }

    public boolean isStepUpFunctionRegistered(String serial) {
        return isFunctionRegistered(serial, 2);
    }

    /** Drops a function's registration; with removeFiles also its certificate file name. */
    public void removeFunction(int function, String serial, boolean removeFiles) {
        setFunctionRegistered(serial, function, false);
        if (removeFiles) {
            store.put(VTapCore.certificateKey(serial, function), null);
        }
    }

    /** A failed certificate download: the function starts over. */
    public void reset(String serial, int function) {
        removeFunction(function, serial, true);
    }

    public void saveGcmAppId(String appId) {
        store.put("vtap.push.appId", appId);
    }

    public void savePushToken(String token) {
        store.put("vtap.push.token", token);
    }

    public boolean isPending(String serial) {
        return "1".equals(store.get(stateKey(0, serial)));
    }

    public boolean isFailed(String serial) {
        return "1".equals(store.get(stateKey(1, serial)));
    }

    public boolean isRetry(String serial) {
        return "1".equals(store.get(stateKey(2, serial)));
    }

    public void markState(int state, String serial, boolean set) {
        store.put(stateKey(state, serial), set ? "1" : null);
    }
}
