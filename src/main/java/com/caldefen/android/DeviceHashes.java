package com.caldefen.android;

/**
 * Id and hash strings, public and null until assigned. Labels give their external names.
 */
public final class DeviceHashes{
        private static long xorKeys[]=new long[3];

        @Annotations.Label("customer_id")
        public String customerId;

        @Annotations.Label("device_id")
        public String deviceId;

        @Annotations.Label("td_hash")
        public String tdHash;

        @Annotations.Label("ad_hash")
        public String adHash;

        @Annotations.Label("dd_hash")
        public String ddHash;

        static {
            xorKeys[0]=492435479;
            xorKeys[1]=97086885;
            xorKeys[2]=1078100712;
        }
    }
