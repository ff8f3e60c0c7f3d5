package com.google.android.gms.common.moduleinstall.internal;

/**
 * Stand-in for play-services-base's module-install request (not served on the class path): only
 * the type is used.
 */
public class ApiFeatureRequest implements android.os.Parcelable {
    public final java.util.List<String> features;

    public ApiFeatureRequest(java.util.List<String> features) {
        this.features = features;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeStringList(features);
    }
}
