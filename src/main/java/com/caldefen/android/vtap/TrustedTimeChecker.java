package com.caldefen.android.vtap;

import android.content.Context;

import java.util.concurrent.atomic.AtomicBoolean;

/** Reads the V-OS trusted time; remembers whether the last read failed. */
public class TrustedTimeChecker {
    static final AtomicBoolean trustedTimeError = new AtomicBoolean(false);
    public final Context context;
    public final String serverUrl;

    public TrustedTimeChecker(Context context, String serverUrl) {
        this.context = context;
        this.serverUrl = serverUrl;
    }
}
