package com.google.android.gms.common.internal;

/**
 * Stand-in for play-services-base's telemetry record (not served with the play-services
 * libraries on the class path): only the type is used.
 */
public class TelemetryData implements android.os.Parcelable {
    public final int apiVersion;

    public TelemetryData(int apiVersion) {
        this.apiVersion = apiVersion;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeInt(apiVersion);
    }
}
