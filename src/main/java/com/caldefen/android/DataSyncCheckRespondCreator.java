/*
 * Lets Android's Parcelable machinery rebuild DataSyncCheckRespond objects by handing the whole
 * Parcel to that class's Parcel constructor.
 */
package com.caldefen.android;

import android.os.Parcel;
import android.os.Parcelable;

import com.caldefen.android.secure.net.DataSyncCheckRespond;

/**
 * Parcelable Creator for DataSyncCheckRespond
 */
public final class DataSyncCheckRespondCreator implements Parcelable.Creator {
    private static long xorKeys[]=new long[6];
    static {
    xorKeys[0]=1206625055;
            xorKeys[1]=1173144240;
            xorKeys[2]=1877844137;
            xorKeys[3]=1736275817;
            xorKeys[4]=2084324176;
            xorKeys[5]=1296356531;
    }

    @Override
    public final Object createFromParcel(Parcel source) {
        // All field reads happen inside the DataSyncCheckRespond constructor, so it must consume
        // values in the same order they were written to the Parcel.
        return new DataSyncCheckRespond(source);
    }

    @Override
    public final Object[] newArray(int size) {
        // Returns an array of the requested length holding only nulls, as the Parcelable contract
        // expects.
        return new DataSyncCheckRespond[size];
    }
}
