/*
 * Keeps one process-wide PreferenceBackend behind a lazily created singleton and sends every read,
 * write, presence check, removal and clear through it. getInstance builds the instance from the
 * first Context it receives, and later calls return that same object. The data methods are
 * synchronized on the instance, so calls from different threads run one at a time against the
 * backend.
 */
package com.caldefen.android.internal.vguard.secure.preference;

import android.content.Context;

import com.caldefen.android.PreferenceBackend;
import com.caldefen.android.vguard.VGException;

import java.util.concurrent.atomic.AtomicReference;

public class SecurePreferences {

    private static long[] constants = new long[4];
    /**
     * Holds the single instance. It is null until the first getInstance call, and nothing here
     * clears it afterwards.
     */
    private final static AtomicReference<SecurePreferences> instance;

    private final PreferenceBackend backend;

    static {
        constants[0] = 498072L;
        constants[1] = 1147598590L;
        constants[2] = 780921794L;
        constants[3] = 133553920L;
        instance = new AtomicReference<>();
    }

    private SecurePreferences(Context context) {
        this.backend = new PreferenceBackend(context);
    }

    /**
     * Uses double-checked locking. The context is used only when the instance is first built, and
     * contexts passed on later calls are ignored.
     */
    public static SecurePreferences getInstance(Context context) {
        SecurePreferences preferences = instance.get();
        if (preferences == null) {
            synchronized (SecurePreferences.class) {
                // Reads the holder again under the class lock, because another thread may have
                // built the instance between the first check and acquiring the lock. Without this
                // re-check, two backends could be created.
                preferences = instance.get();
                if (preferences == null) {
                    preferences = new SecurePreferences(context);
                    instance.set(preferences);
                }
            }
        }
        return preferences;
    }

    
    public synchronized void clear() {
        this.backend.clear();
    }

    public synchronized boolean containsKey(String key) {
        return this.backend.containsKey(key);
    }

    public synchronized String get(String key) throws VGException {
        return this.backend.get(key);
    }

    public synchronized void put(String key, String value) throws VGException {
        this.backend.put(key, value);
    }

    public synchronized void remove(String key) {
        this.backend.remove(key);
    }

}
