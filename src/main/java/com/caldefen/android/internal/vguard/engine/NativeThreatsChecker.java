/*
 * Declares native methods whose results come entirely from JNI code. The Java side keeps no
 * instance state, and the constructor ignores its Context, so any setup or ordering rules belong
 * to the native side.
 */
package com.caldefen.android.internal.vguard.engine;

import android.content.Context;

/**
* Entry points into the native threat checks.
*/

public class NativeThreatsChecker {

    private static final long[] keys = {1400939140, 1457189501, 1877537170, 1362709634, 1792565627, 635667907};
    
    public NativeThreatsChecker(Context context) {

    }


    public native boolean checkForSuFilesNative(Object[] allpaths, int n);

    public native byte[] checkForVncSshTelnet();

    public native String listPortUsing(Context context);

    public native String[] findSuidSgidFiles();

    public native int dexOptFunction(String dexFilename, String optimizedDirectory);
}
