package com.caldefen.android.vtap;

import android.content.Context;

import com.caldefen.android.internal.vguard.secure.preference.SecurePreferences;
import com.caldefen.android.vguard.VGException;

/** The SDK's key-value store over the secure preferences. */
public class CacheStore {
    public final SecurePreferences storage;
    private final Context context;

    public CacheStore(Context context) {
        this.context = context;
        this.storage = SecurePreferences.getInstance(context);
    }

    /** The value stored under the key, or null when there is none or it cannot be read. */
    public String get(String key) {
        try {
            return storage.get(key);
        } catch (VGException e) {
            logError(key, e);
            return null;
        }
    }

    public boolean put(String key, String value) {
        try {
            storage.put(key, value);
            return true;
        } catch (VGException e) {
            logError(key, e);
            return false;
        }
    }

    public void logError(String message, Exception e) {
        FileLogger.getInstance(context).log(message + " " + e.getMessage(), true);
        RemoteLogger.logError(CacheStore.class.getSimpleName(), message, String.valueOf(e.getMessage()), true);
    }
}
