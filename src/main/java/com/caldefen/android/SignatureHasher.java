/*
 * Holds the process-wide PackageQuery provider. It starts as the disabled one, and init swaps it
 * for a context-backed wrapper or back again. Lookups return real package data only after
 * init(true, ctx).
 */
package com.caldefen.android;

import android.content.Context;

public final class SignatureHasher {
    private static PackageQuery provider = new DisabledPackageManager();

    private SignatureHasher() {
    }

    public static PackageQuery getProvider() {
        return provider;
    }

    /**
     * True only while the context-backed wrapper is installed.
     */
    public static boolean usesContextProvider() {
        return provider instanceof PackageManagerWrapper;
    }

    public static void init(boolean enable, Context ctx) {
        if (enable) {
            provider = new PackageManagerWrapper(ctx);
        } else {
            provider = new DisabledPackageManager();
        }
    }
}
