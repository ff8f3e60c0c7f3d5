/*
 * Parcelable creator for VGTextViewStyle that rebuilds each instance by passing the Parcel to its
 * parcel constructor.
 */
package com.caldefen.android;

import android.os.Parcel;
import android.os.Parcelable;

import com.caldefen.android.internal.vguard.fullscreendialog.models.VGTextViewStyle;

public final class VGTextViewStyleCreator implements Parcelable.Creator<VGTextViewStyle> {

    private static long[] keys = new long[6];
    static {
        keys[0] = 1799562659L;
        keys[1] = 714560299L;
        keys[2] = 830339624L;
        keys[3] = 345254552L;
        keys[4] = 853327479L;
        keys[5] = 1287593652L;
    }

    @Override
    public VGTextViewStyle createFromParcel(Parcel in) {
        return new VGTextViewStyle(in);
    }

    @Override
    public VGTextViewStyle[] newArray(int size) {
        // Elements start null, and the unparceling caller fills them one by one.
        VGTextViewStyle[] styles = new VGTextViewStyle[size];
        return styles;
    }
}
