/*
 * Pairs a customer id and a device id with three hash strings, mapped by Gson to snake_case JSON
 * keys. DeviceRequest uses the same customer_id, device_id and ad_hash keys.
 */
package com.caldefen.android;

import com.google.gson.annotations.SerializedName;

public final class DeviceHashes{
        private static long xorKeys[]=new long[3];

        @SerializedName("customer_id")
        public String customerId;

        @SerializedName("device_id")
        public String deviceId;

        @SerializedName("td_hash")
        public String tdHash;

        @SerializedName("ad_hash")
        public String adHash;

        @SerializedName("dd_hash")
        public String ddHash;

        static {
            xorKeys[0]=492435479;
            xorKeys[1]=97086885;
            xorKeys[2]=1078100712;
        }
    }
