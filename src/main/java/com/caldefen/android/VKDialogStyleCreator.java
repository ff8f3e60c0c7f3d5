/*
 * Parcelable creator for VKDialogStyle that rebuilds instances through the VKDialogStyle parcel
 * constructor and allocates arrays for batch reads.
 */
package com.caldefen.android;

import android.os.Parcel;
import android.os.Parcelable;

import com.caldefen.android.internal.vguard.fullscreendialog.models.VKDialogStyle;

public final class VKDialogStyleCreator implements Parcelable.Creator<VKDialogStyle> {

    private static long[] keys = new long[4];

    static {
        keys[0] = 1153080231L;
        keys[1] = 1537501869L;
        keys[2] = 241908580L;
        keys[3] = 1089509963L;
    }

    @Override
    public VKDialogStyle createFromParcel(Parcel in) {
        return new VKDialogStyle(in);
    }

    @Override
    public VKDialogStyle[] newArray(int size) {
        // The array's slots are null until the caller fills them from the parcel.
        VKDialogStyle[] s = new VKDialogStyle[size];
        return s;
    }
}
