package com.caldefen.android;

/**
 * Fields start null. appInfo nests an AppInfo under the app_info label.
 */
public final class DeviceRequest{
        private static long xorKeys[]=new long[4];

        @Annotations.Label("device_id")
        public String deviceId;

        @Annotations.Label("customer_id")
        public String customerId;

        @Annotations.Label("ad_hash")
        public String adHash;

        @Annotations.Label("app_info")
        public AppInfo appInfo;

        static {
            xorKeys[0]=983443993;
            xorKeys[1]=1889092524;
            xorKeys[2]=1192028234;
            xorKeys[3]=466851034;
        }
    }
