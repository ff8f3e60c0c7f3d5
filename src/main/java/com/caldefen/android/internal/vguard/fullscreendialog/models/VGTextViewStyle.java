/*
 * Holds a single alignment int for a text view, mapped to JSON and passed as a Parcelable. The
 * default comes from keys when an instance is created, the int constructor goes through
 * setAlignment, and the Parcel constructor reads back the one int that writeToParcel writes.
 */
package com.caldefen.android.internal.vguard.fullscreendialog.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.caldefen.android.VGTextViewStyleCreator;

import com.google.gson.annotations.SerializedName;

public class VGTextViewStyle implements Parcelable {

    @SerializedName("alignment")
    private int alignment = ((int) keys[0] ^ 0x5eb0ca24);

    public int getAlignment() {
        return alignment;
    }

    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    public VGTextViewStyle(int alignment) {
        setAlignment(alignment);
    }

    public VGTextViewStyle() {
    }

    public static final Creator<VGTextViewStyle> CREATOR = new VGTextViewStyleCreator();
    /**
     * Static, so it is initialized before any instance runs the alignment initializer that reads
     * it.
     */
    private final static long[] keys = {1580255783,771625904,2129655174,6536167,991447164};
    @Override
    public int describeContents() {
        // Derived with the same XOR-on-keys pattern as the default alignment. The parcel carries
        // only one int.
        return ((int) keys[1] ^ 0x2dfe13b0);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.alignment);
    }

    public VGTextViewStyle(Parcel in) {
        this.alignment = in.readInt();
    }
}
