package com.caldefen.android.vtap;

import android.content.Context;

import vkey.android.vtap.vtapTAInterface;

/** Holds the OTP trusted app once it is loaded for the context. */
final class OtpTokenHelper {
    static boolean loaded;
    static vtapTAInterface taInterface;

    private OtpTokenHelper() {
    }

    static void init(Context context) {
        if (!loaded) {
            taInterface = vtapTAInterface.getInstance(context);
            loaded = taInterface != null;
        }
    }

    /** Logs that a call found the OTP trusted app not loaded, with the result it answers instead. */
    static void reportUnavailable(Object result) {
        RemoteLogger.logError(OtpTokenHelper.class.getSimpleName(), "init", "OTP TA not loaded, result " + result, true);
    }
}
