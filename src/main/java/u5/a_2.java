package u5;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel helpers of the play-services binder calls.
 */
public final class a_2 {
    /** A parcelable is written as a presence flag (0 or 1) followed by its fields. */
    public static void c(Parcel data, Parcelable value) {
        if (value == null) {
            data.writeInt(0);
            return;
        }
        data.writeInt(1);
        value.writeToParcel(data, 0);
    }

    public static void d(Parcel data, IBinder callback) {
        data.writeStrongBinder(callback);
    }
}
