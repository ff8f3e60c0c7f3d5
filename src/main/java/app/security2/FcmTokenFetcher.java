package app.security2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.firebase.messaging.PushHost;

import provider.AppContextProvider;

/**
 * Fetches the push token of this install. fetchToken asks the FCM push service, fetchTokenAsync the HMS one; the
 * callback runs on the main thread and gets null when no token could be had.
 */
public final class FcmTokenFetcher {
    public static Object cachedToken;
    public static Context appContext;

    public FcmTokenFetcher(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext();
        }
    }

    public static void fetchToken(StringCallback callback) {
        Context context = appContext != null ? appContext : AppContextProvider.context;
        new Handler(Looper.getMainLooper()).post(() -> {
            String token = null;
            try {
                token = PushHost.getToken(context);
                cachedToken = token;
            } catch (Exception e) {
                Log.w("utils.PushUtils", "Fetching FCM registration token failed", e);
            }
            callback.onResult(token);
        });
    }

    /** The HMS push service is not present on this host, so the callback gets null, as for a failed fetch. */
    public static void fetchTokenAsync(StringCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onResult(null));
    }
}
