package com.caldefen.android.vtap;

import android.content.Context;

import com.caldefen.android.vguard.VGuard;
import com.caldefen.android.vguard.VGuardFactory;

import java.util.concurrent.atomic.AtomicBoolean;

/** VTap setup on a V-OS the app has already started through VGuard. */
public class ExistingVosSetup {
    static final AtomicBoolean setupRunning = new AtomicBoolean(false);
    public final VTapCore core;
    public final Context context;

    public ExistingVosSetup(VTapCore core) {
        this.core = core;
        this.context = core.context;
    }

    public static boolean isVosStarted() {
        VGuard vGuard = VGuardFactory.getInstance();
        return vGuard != null && vGuard.getIsVosStarted();
    }
}
