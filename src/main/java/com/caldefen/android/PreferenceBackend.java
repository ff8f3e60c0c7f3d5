package com.caldefen.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.caldefen.android.vguard.VGException;
import com.caldefen.securefileio.SecureData;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Storage behind the SDK's secure preferences: a private preferences file whose values are sealed with the
 * secure file library's device-bound key (SecureData) and kept as Base64.
 */
public class PreferenceBackend {
    static final String FILE_NAME = "vguard_secure_preferences";

    private final SharedPreferences preferences;

    public PreferenceBackend(Context context) {
        this.preferences = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public void clear() {
        preferences.edit().clear().commit();
    }

    public boolean containsKey(String key) {
        return preferences.contains(key);
    }

    /** The value stored under the key, or null when there is none. */
    public String get(String key) throws VGException {
        String sealed = preferences.getString(key, null);
        if (sealed == null) {
            return null;
        }
        ArrayList<Byte> out = new ArrayList<>();
        int rc;
        try {
            rc = SecureData.decrypt(Base64.decode(sealed, Base64.NO_WRAP), out);
        } catch (IllegalArgumentException e) {
            throw new VGException("Stored value of " + key + " is not readable", e);
        }
        if (rc < 0) {
            throw new VGException("Stored value of " + key + " does not decrypt: " + rc);
        }
        return new String(toArray(out), StandardCharsets.UTF_8);
    }

    public void put(String key, String value) throws VGException {
        if (value == null) {
            remove(key);
            return;
        }
        ArrayList<Byte> out = new ArrayList<>();
        int rc = SecureData.encrypt(value.getBytes(StandardCharsets.UTF_8), out);
        if (rc < 0) {
            throw new VGException("Value of " + key + " does not encrypt: " + rc);
        }
        if (!preferences.edit().putString(key, Base64.encodeToString(toArray(out), Base64.NO_WRAP)).commit()) {
            throw new VGException("Value of " + key + " was not stored");
        }
    }

    public void remove(String key) {
        preferences.edit().remove(key).commit();
    }

    private static byte[] toArray(ArrayList<Byte> bytes) {
        byte[] array = new byte[bytes.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = bytes.get(i);
        }
        return array;
    }
}
