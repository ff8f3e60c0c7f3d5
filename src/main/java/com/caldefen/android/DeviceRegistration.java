/*
 * Registration body holding a customer id and a dd_hash string at the top level, plus a nested
 * DeviceInfo2 that Gson writes as a JSON object under device_info.
 */
package com.caldefen.android;

import com.google.gson.annotations.SerializedName;

 public final class DeviceRegistration{
        private static long xorKeys[]=new long[6];

        @SerializedName("customer_id")
        public String customerId;

        @SerializedName("dd_hash")
        public String ddHash;

        @SerializedName("device_info")
        public DeviceInfo2 deviceInfo;

        static {
            xorKeys[0]=391401006;
            xorKeys[1]=1962604291;
            xorKeys[2]=2102031497;
            xorKeys[3]=1949369821;
            xorKeys[4]=243761883;
            xorKeys[5]=1027423790;
        }
    }
