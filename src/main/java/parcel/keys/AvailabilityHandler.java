/*
 * Handler that acts only on message code 1: it gets a code from availability.c for the application
 * context and ServicesVersion.MINIMUM. For codes 1, 2, 3 or 9 it calls availability.g with that
 * code and a PendingIntent wrapping the Intent from availability.b. Other message codes are logged
 * and dropped.
 */
package parcel.keys;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import d6.a_2;

public final class AvailabilityHandler extends a_2 {
    public final b_2 availability;
    public final Context appContext;

    public AvailabilityHandler(b_2 availability, Context context) {
        // Messages run on the constructing thread's looper when it has one, otherwise on the main
        // looper.
        super(Looper.myLooper() == null ? Looper.getMainLooper() : Looper.myLooper(), 1);
        this.availability = availability;
        // Only the application context is kept, so the handler does not hold on to a passed
        // Activity.
        this.appContext = context.getApplicationContext();
    }

    @Override
    public final void handleMessage(Message message) {
        int i = message.what;
        if (i != 1) {
            Log.w("GoogleApiAvailability", "Don't know how to handle this message: " + i);
            return;
        }
        Context context = this.appContext;
        b_2 availabilityRef = this.availability;
        int versionCode = ServicesVersion.MINIMUM;
        int existingErrorCode = availabilityRef.c(context, versionCode);
        final int SUCCESS = AvailabilityFlags.SUCCESS;
        // Only these error codes get a notification.
        if (existingErrorCode == 1 || existingErrorCode == 2 || existingErrorCode == 3
                || existingErrorCode == 9) {
            Context context2 = this.appContext;
            b_2 availabilityRef2 = this.availability;
            Intent playIntent = availabilityRef2.b(context2, existingErrorCode, "n");
            // When b returns no Intent, g receives null instead of a PendingIntent.
            availabilityRef2.g(
                    context2,
                    existingErrorCode,
                    playIntent == null ? null : PendingIntent.getActivity(context2, 0, playIntent, 201326592));
        }
    }
}
