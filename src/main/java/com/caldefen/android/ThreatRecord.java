package com.caldefen.android;

import com.huawei.hms.aaid.utils.a_2;

/**
 * Serialization uses the labels, not the Java names, so "active" appears as "isActive" and
 * "installSource" as "install_source".
 */
public final class ThreatRecord {

    private static long[] keys = new long[6];
    @com.google.gson.annotations.SerializedName("synchronised")
    public boolean synchronised;
    @com.google.gson.annotations.SerializedName("remark")
    public int remark;
    @com.google.gson.annotations.SerializedName("isActive")
    public boolean active;
    @com.google.gson.annotations.SerializedName("threatPackage")
    public String threatPackage;
    @com.google.gson.annotations.SerializedName("threatInfo")
    public String threatInfo;
    @com.google.gson.annotations.SerializedName("threatName")
    public String threatName;
    @com.google.gson.annotations.SerializedName("threatClass")
    public String threatClass;
    @com.google.gson.annotations.SerializedName("threatHash")
    public String threatHash;
    @com.google.gson.annotations.SerializedName("index")
    int index;
    @com.google.gson.annotations.SerializedName("install_source")
    public String installSource;
    @com.google.gson.annotations.SerializedName("accessibility_enabled")
    public boolean accessibilityEnabled;
    @com.google.gson.annotations.SerializedName("lastAppUpdateTime")
    public long lastAppUpdateTime;

    static {
        ThreatRecord.keys[0] = 1757374121L;
        ThreatRecord.keys[1] = 233405659L;
        ThreatRecord.keys[2] = 2145108137L;
        ThreatRecord.keys[3] = 1190179954L;
        ThreatRecord.keys[4] = 2030517239L;
        ThreatRecord.keys[5] = 231178463L;
    }

    public ThreatRecord() {
        super();
        // keys[0] XOR 0x68BF66A9 is 0, so synchronised and accessibilityEnabled start false and
        // index starts at 0.
        this.synchronised = (((0x68BF66A9L ^ ThreatRecord.keys[0]) & 0xFFFFFFFFL & 1L) != 0x0L);
        // keys[1] XOR 0xDE97CDA is 1, so remark starts at 1 and active starts true.
        this.remark = (int) (0xDE97CDAL ^ ThreatRecord.keys[1]);
        this.active = (((ThreatRecord.keys[1] ^ 0xDE97CDAL) & 0xFFFFFFFFL & 1L) != 0x0L);
        this.threatPackage = decode("");
        this.threatInfo = decode("");
        this.threatName = decode("");
        this.threatClass = decode("");
        this.threatHash = decode("");
        this.index = (int) (0x68BF66A9L ^ ThreatRecord.keys[0]);
        this.installSource = null;
        this.accessibilityEnabled = (((0x68BF66A9L ^ ThreatRecord.keys[0]) & 0xFFFFFFFFL & 1L) != 0x0L);
        this.lastAppUpdateTime = 0L;
    }

    public static String decode(final String s) {
        // The state restarts on every call and advances once per character. The same character
        // therefore decodes differently by position, and a string must be decoded whole from its
        // start.
        int state = (int) ThreatRecord.keys[2] ^ 0x7fdb04c1;
        final StringBuilder sb = new StringBuilder();
        for (int i = (int) (0x68BF66A9L ^ ThreatRecord.keys[0]); i < s.length(); ++i) {
            // one step of a 16-bit linear feedback shift register
            final int feedback = state ^ state >> 2 ^ state >> 3 ^ state >> 5;
            // The char cast keeps the state to 16 bits, with the feedback bit shifted in at the
            // top.
            state = (char) (state >> 1 | (char) (feedback & 1) << 15);
            final char c = s.charAt(i);
            final int sum = c + state;
            final int mask = ~c | ~state;
            sb.append((char) a_2.d(sum, 1, mask, sum, 1 + sum + mask));
        }
        return sb.toString();
    }
}
