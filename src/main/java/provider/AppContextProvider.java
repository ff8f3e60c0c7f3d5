package provider;

import android.content.Context;

/** Keeps the application context for code that has none at hand. */
public final class AppContextProvider {
    public static Context context;

    public static void init(Context context) {
        if (context != null) {
            AppContextProvider.context = context.getApplicationContext();
        }
    }
}
