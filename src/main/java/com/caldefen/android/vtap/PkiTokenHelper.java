package com.caldefen.android.vtap;

import android.content.Context;

import vkey.android.pki.pkiTAInterface;

/** Holds the PKI trusted app once it is loaded for the context. */
final class PkiTokenHelper {
    static boolean loaded;
    static pkiTAInterface taInterface;

    private PkiTokenHelper() {
    }

    static void init(Context context) {
        if (!loaded) {
            taInterface = pkiTAInterface.getInstance(context);
            loaded = taInterface != null;
        }
    }

    /** Logs that a call found the PKI trusted app not loaded, with the result it answers instead. */
    static void reportUnavailable(Object result) {
        RemoteLogger.logError(PkiTokenHelper.class.getSimpleName(), "init", "PKI TA not loaded, result " + result, true);
    }
}
