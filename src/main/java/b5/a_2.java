package b5;

import android.os.IBinder;

/**
 * The telemetry logging service proxy.
 */
public class a_2 extends a6.a_2 {
    public a_2(IBinder remote) {
        super(remote, "com.google.android.gms.common.internal.service.IClientTelemetryService");
    }
}
