package app.security;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.locks.ReentrantLock;

/**
 * Sign-in storage: one shared instance over its own preferences file; a guards b.
 */
public class a_2 {
    public static a_2 instance;
    public final ReentrantLock a = new ReentrantLock();
    public final SharedPreferences b;

    public a_2(Context context) {
        this.b = context.getSharedPreferences("com.google.android.gms.signin", 0);
    }

    public static synchronized a_2 a(Context context) {
        if (instance == null) {
            instance = new a_2(context.getApplicationContext());
        }
        return instance;
    }

    /** Reads the stored account, if any, so it is loaded before first use. */
    public String b() {
        a.lock();
        try {
            return this.b.getString("defaultGoogleSignInAccount", null);
        } finally {
            a.unlock();
        }
    }

    /** Reads the stored sign-in options, if any. */
    public String c() {
        a.lock();
        try {
            return this.b.getString("googleSignInOptions", null);
        } finally {
            a.unlock();
        }
    }
}
