/*
 * Returns what VTapImpl.getInstance yields for the context, exposed only as VTapInterface.
 */
package com.caldefen.android.vtap;

import android.content.Context;

public class VTapFactory {
    private VTapFactory() {
    }

    public static VTapInterface getInstance(Context ctx) {
        return VTapImpl.getInstance(ctx);
    }
}
