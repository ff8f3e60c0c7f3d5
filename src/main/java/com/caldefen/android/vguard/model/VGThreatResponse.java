package com.caldefen.android.vguard.model;

import android.os.Parcel;
import android.os.Parcelable;

/** One threat as shown to the user by the threat response screens. */
public class VGThreatResponse implements Parcelable {

    public String title;
    public String message;
    public String packageName;

    public VGThreatResponse(String title, String message, String packageName) {
        this.title = title;
        this.message = message;
        this.packageName = packageName;
    }

    protected VGThreatResponse(Parcel in) {
        this.title = in.readString();
        this.message = in.readString();
        this.packageName = in.readString();
    }

    public static final Creator<VGThreatResponse> CREATOR = new Creator<VGThreatResponse>() {
        @Override
        public VGThreatResponse createFromParcel(Parcel in) {
            return new VGThreatResponse(in);
        }

        @Override
        public VGThreatResponse[] newArray(int size) {
            return new VGThreatResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(message);
        dest.writeString(packageName);
    }
}
