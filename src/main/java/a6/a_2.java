package a6;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder proxy of a play-services service: e is the remote binder, f its interface token.
 */
public class a_2 {
    public final IBinder e;
    public final String f;

    public a_2(IBinder remote, String descriptor) {
        this.e = remote;
        this.f = descriptor;
    }

    /** Sends data as a one-way call with the given transaction code. */
    public final void g(Parcel data, int code) throws RemoteException {
        try {
            e.transact(code, data, null, 1);
        } finally {
            data.recycle();
        }
    }
}
