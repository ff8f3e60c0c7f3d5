/*
 * Loads the vosWrapperEx native library at class load, then declares its native preload hook.
 */
package vkey.android.vos;

import android.app.ZygotePreload;
import android.content.pm.ApplicationInfo;

public class VosZygotePreload implements ZygotePreload {
    static {
        System.loadLibrary("vosWrapperEx");
    }

    public native void doPreload(ApplicationInfo applicationInfo);
}
