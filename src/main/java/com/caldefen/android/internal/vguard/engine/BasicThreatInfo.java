package com.caldefen.android.internal.vguard.engine;

import android.os.Parcel;
import android.os.Parcelable;

import com.caldefen.android.BasicThreatInfoCreator;

/** One detected threat: the same data as ThreatRecord, handed to the app and reported. */
public class BasicThreatInfo implements Parcelable {

    public static final Parcelable.Creator CREATOR = new BasicThreatInfoCreator();

    private String threatClass;
    private String threatInfo;
    private String threatName;
    private String threatPackage;
    private String installSource;
    private boolean accessibilityEnabled;
    private long lastAppUpdateTime;

    public BasicThreatInfo(String threatClass, String threatInfo, String threatName, String threatPackage,
            String installSource, boolean accessibilityEnabled, long lastAppUpdateTime) {
        this.threatClass = threatClass;
        this.threatInfo = threatInfo;
        this.threatName = threatName;
        this.threatPackage = threatPackage;
        this.installSource = installSource;
        this.accessibilityEnabled = accessibilityEnabled;
        this.lastAppUpdateTime = lastAppUpdateTime;
    }

    public BasicThreatInfo(Parcel in) {
        this.threatClass = in.readString();
        this.threatInfo = in.readString();
        this.threatName = in.readString();
        this.threatPackage = in.readString();
        this.installSource = in.readString();
        this.accessibilityEnabled = in.readInt() != 0;
        this.lastAppUpdateTime = in.readLong();
    }

    public String getThreatClass() {
        return threatClass;
    }

    public String getThreatInfo() {
        return threatInfo;
    }

    public String getThreatName() {
        return threatName;
    }

    public String getThreatPackage() {
        return threatPackage;
    }

    public String getInstallSource() {
        return installSource;
    }

    public void setInstallSource(String installSource) {
        this.installSource = installSource;
    }

    public boolean isAccessibilityEnabled() {
        return accessibilityEnabled;
    }

    public void setAccessibilityEnabled(boolean accessibilityEnabled) {
        this.accessibilityEnabled = accessibilityEnabled;
    }

    public long getLastAppUpdateTime() {
        return lastAppUpdateTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(threatClass);
        dest.writeString(threatInfo);
        dest.writeString(threatName);
        dest.writeString(threatPackage);
        dest.writeString(installSource);
        dest.writeInt(accessibilityEnabled ? 1 : 0);
        dest.writeLong(lastAppUpdateTime);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof BasicThreatInfo)) {
            return false;
        }
        BasicThreatInfo other = (BasicThreatInfo) o;
        return java.util.Objects.equals(threatClass, other.threatClass)
                && java.util.Objects.equals(threatName, other.threatName)
                && java.util.Objects.equals(threatPackage, other.threatPackage);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(threatClass, threatName, threatPackage);
    }

    @Override
    public String toString() {
        return "BasicThreatInfo{threatClass=" + threatClass + ", threatName=" + threatName + ", threatPackage="
                + threatPackage + ", installSource=" + installSource + ", accessibilityEnabled="
                + accessibilityEnabled + "}";
    }
}
