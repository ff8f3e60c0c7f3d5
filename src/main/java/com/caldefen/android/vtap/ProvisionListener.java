package com.caldefen.android.vtap;

import android.content.Context;

import vkey.android.vos.VosWrapper;

/** An OTP session: the context and the V-OS whose VM handle the OTP trusted app runs on. */
public class ProvisionListener {
    public final Context context;
    public final VosWrapper vm;

    public ProvisionListener(Context context) {
        this.context = context;
        this.vm = VosWrapper.getInstance(context);
    }
}
