package e5;

import android.os.IBinder;

/**
 * The module-install service proxy.
 */
public class d_2 extends a6.a_2 {
    public d_2(IBinder remote) {
        super(remote, "com.google.android.gms.common.moduleinstall.internal.IModuleInstallService");
    }
}
