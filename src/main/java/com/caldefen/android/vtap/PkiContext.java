package com.caldefen.android.vtap;

import android.content.Context;

/** The context the PKI key-store calls run with. */
public class PkiContext {
    public final Context context;

    public PkiContext(Context context) {
        this.context = context;
    }
}
