/*
 * Device-level request body holding the device and customer ids, the ad_hash string and a nested
 * AppInfo serialized as app_info. Gson maps each field through its SerializedName key.
 */
package com.caldefen.android;

import com.google.gson.annotations.SerializedName;

public final class DeviceRequest{
        private static long xorKeys[]=new long[4];

        @SerializedName("device_id")
        public String deviceId;

        @SerializedName("customer_id")
        public String customerId;

        @SerializedName("ad_hash")
        public String adHash;

        @SerializedName("app_info")
        public AppInfo appInfo;

        static {
            xorKeys[0]=983443993;
            xorKeys[1]=1889092524;
            xorKeys[2]=1192028234;
            xorKeys[3]=466851034;
        }
    }
