// Stands in for the native method of vkey.android.vos.VosZygotePreload (the device's V-OS library preload):
// nothing is preloaded on this machine.
package vosstub;

public final class VosZygotePreloadNative {
    private VosZygotePreloadNative() {
    }

    public static void doPreload(Object self, android.content.pm.ApplicationInfo info) {
    }
}
