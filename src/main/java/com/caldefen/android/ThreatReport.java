/*
 * Copies a ThreatRecord into a flat object whose fields Gson serialises under the names fixed by
 * each SerializedName, so renaming a Java field leaves the JSON keys unchanged. The status key
 * takes the record's active flag.
 */
package com.caldefen.android;

import com.google.gson.annotations.SerializedName;

public final class ThreatReport {

    private static long[] xorKeys = {
            159531367L,
            1275438373L,
            150288198L,
            5816210L,
            1646249125L,
            428864457L
    };

    @SerializedName("remark")
    private int remark;

    @SerializedName("status")
    private boolean status;

    @SerializedName("threatPackage")
    private String threatPackage;

    @SerializedName("threatInfo")
    private String threatInfo;

    @SerializedName("threatName")
    private String threatName;

    @SerializedName("threatClass")
    private String threatClass;

    @SerializedName("lastAppUpdateTime")
    private long lastAppUpdateTime;

    /**
     * @param record source record; fields stay at their defaults when null
     */
    public ThreatReport(ThreatRecord record) {
        // With a null record every field keeps its default: 0 for remark and lastAppUpdateTime,
        // false for status, and null for the strings.
        if (record != null) {
            this.remark = record.remark;
            this.status = record.active;
            this.threatPackage = record.threatPackage;
            this.threatInfo = record.threatInfo;
            this.threatName = record.threatName;
            this.threatClass = record.threatClass;
            this.lastAppUpdateTime = record.lastAppUpdateTime;
        }
    }
}
