package app.security;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.locks.ReentrantLock;

/**
 * Sign-in storage: one shared instance over its own preferences file; lock guards preferences.
 */
public class SignInStorage {
    public static SignInStorage instance;
    public final ReentrantLock lock = new ReentrantLock();
    public final SharedPreferences preferences;

    public SignInStorage(Context context) {
        this.preferences = context.getSharedPreferences("com.google.android.gms.signin", Context.MODE_PRIVATE);
    }

    public static synchronized SignInStorage getInstance(Context context) {
        if (instance == null) {
            instance = new SignInStorage(context.getApplicationContext());
        }
        return instance;
    }

    /** Reads the stored account, if any, so it is loaded before first use. */
    public String savedAccount() {
        lock.lock();
        try {
            return this.preferences.getString("defaultGoogleSignInAccount", null);
        } finally {
            lock.unlock();
        }
    }

    /** Reads the stored sign-in options, if any. */
    public String savedOptions() {
        lock.lock();
        try {
            return this.preferences.getString("googleSignInOptions", null);
        } finally {
            lock.unlock();
        }
    }
}
