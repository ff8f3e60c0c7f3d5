/*
 * Describes the device's location, id, operating system and version, model, type and CPU
 * architecture as Gson-mapped strings. DeviceRegistration nests it under the device_info key.
 */
package com.caldefen.android;

import com.google.gson.annotations.SerializedName;

public final class DeviceInfo2 {
        private static long xorKeys[]=new long[6];

        /**
         * All fields are public strings that callers fill in directly; nothing here validates them
         * or gives them defaults.
         */
        @SerializedName("device_location")
        public String deviceLocation;

        @SerializedName("device_id")
        public String deviceId;

        @SerializedName("os")
        public String os;

        @SerializedName("os_ver")
        public String osVersion;

        @SerializedName("model")
        public String model;

        @SerializedName("type")
        public String type;

        @SerializedName("architecture")
        public String architecture;

        static {
            xorKeys[0]=94224238;
            xorKeys[1]=453671725;
            xorKeys[2]=269211679;
            xorKeys[3]=1532240740;
            xorKeys[4]=420764832;
            xorKeys[5]=931297780;
        }
    }
