package parcel.keys;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * Services availability: c() the status for a minimum version (0 available), b() the intent that
 * resolves an error, g() the notification shown for one.
 */
public class b_2 {
    /** 0 when the services package is installed, else 1 (missing). */
    public int c(Context context, int minVersion) {
        try {
            context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
            return 0;
        } catch (Exception e) {
            return 1;
        }
    }

    public Intent b(Context context, int errorCode, String tag) {
        if (errorCode == 1 || errorCode == 2) {
            return new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("market://details?id=com.google.android.gms"));
        }
        return null;
    }

    public void g(Context context, int errorCode, PendingIntent pendingIntent) {
        android.util.Log.w("GoogleApiAvailability", "services unavailable: " + errorCode);
    }
}
