package com.caldefen.android;

public final class ThreatReport {

    private static long[] xorKeys = {
            159531367L,
            1275438373L,
            150288198L,
            5816210L,
            1646249125L,
            428864457L
    };

    @com.caldefen.android.Label("remark")
    private int remark;

    @com.caldefen.android.Label("status")
    private boolean status;

    @com.caldefen.android.Label("threatPackage")
    private String threatPackage;

    @com.caldefen.android.Label("threatInfo")
    private String threatInfo;

    @com.caldefen.android.Label("threatName")
    private String threatName;

    @com.caldefen.android.Label("threatClass")
    private String threatClass;

    @com.caldefen.android.Label("lastAppUpdateTime")
    private long lastAppUpdateTime;

    /**
     * @param record source record; fields stay at their defaults when null
     */
    public ThreatReport(ThreatRecord record) {
        if (record != null) {
            this.remark = record.remark;
            this.status = record.status;
            this.threatPackage = record.threatPackage;
            this.threatInfo = record.threatInfo;
            this.threatName = record.threatName;
            this.threatClass = record.threatClass;
            this.lastAppUpdateTime = record.lastAppUpdateTime;
        }
    }
}
