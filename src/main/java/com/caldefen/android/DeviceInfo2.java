package com.caldefen.android;

/**
 * Device description strings, public and null until assigned. DeviceRegistration nests this object
 * under the device_info label.
 */
public final class DeviceInfo2 {
        private static long xorKeys[]=new long[6];

        @Annotations.Label("device_location")
        public String deviceLocation;

        @Annotations.Label("device_id")
        public String deviceId;

        @Annotations.Label("os")
        public String os;

        @Annotations.Label("os_ver")
        public String osVersion;

        @Annotations.Label("model")
        public String model;

        @Annotations.Label("type")
        public String type;

        @Annotations.Label("architecture")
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
