package com.google.android.gms.common.internal;

/**
 * A play-services client: n() is its connected service proxy.
 */
public abstract class a_2 {
    public abstract Object n();
}
