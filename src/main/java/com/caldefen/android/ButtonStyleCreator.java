/*
 * Parcelable creator for ButtonStyle that rebuilds each instance by passing the Parcel to the
 * ButtonStyle parcel constructor.
 */
package com.caldefen.android;

import android.os.Parcel;
import android.os.Parcelable;

import com.caldefen.android.internal.vguard.fullscreendialog.models.ButtonStyle;

public final class ButtonStyleCreator implements Parcelable.Creator<ButtonStyle>{

    private static long[] keys = new long[3];

    static {
        keys[0] = 1956994701L;
        keys[1] = 107157465L;
        keys[2] = 107885647L;;
    }


    @Override
    public ButtonStyle createFromParcel(Parcel in) {
        return new ButtonStyle(in);
    }

    @Override
    public ButtonStyle[] newArray(int size) {
        // Every slot starts null, and the caller fills the array during batch unparceling.
        ButtonStyle[] styles = new ButtonStyle[size];
        return styles;
    }
}
