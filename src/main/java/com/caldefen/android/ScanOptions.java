package com.caldefen.android;

import android.content.Context;

/** What a threat scan (BaseThreatTask) works with: the context it resolves packages in. */
public final class ScanOptions {
    public final Context context;

    public ScanOptions(Context context) {
        this.context = context;
    }
}
