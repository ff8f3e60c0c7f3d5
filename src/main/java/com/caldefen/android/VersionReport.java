/*
 * Holds version and profile data: firmware, processor, tisf, app and profile versions, the profile
 * id and the cel_hash. The constructor sets the private fields once, there are no setters, and
 * Gson reads the fields under their annotated JSON keys.
 */
package com.caldefen.android;

import com.google.gson.annotations.SerializedName;

public final class VersionReport{
        private static long xorKeys[]=new long[4];

        @SerializedName("vos_firmware_ver")
        private String firmwareVersion;

        @SerializedName("vos_processor_ver")
        private String processorVersion;

        @SerializedName("tisf_ver")
        private String tisfVersion;

        @SerializedName("app_ver")
        private String appVersion;

        @SerializedName("profile_ver")
        private String profileVersion;

        @SerializedName("profile_id")
        private String profileId;

        @SerializedName("cel_hash")
        private String celHash;

        static {
            xorKeys[0]=1629868244;
            xorKeys[1]=848168737;
            xorKeys[2]=766349685;
            xorKeys[3]=1845759201;
        }

        /**
         * Stores arguments as given, in declaration order, with no null or format checks. Swapping
         * two adjacent String arguments still compiles and sends the values under the wrong keys.
         */
        public VersionReport(String firmwareVersion, String processorVersion, String tisfVersion, String appVersion, String profileVersion, String profileId, String celHash) {
            super();
            this.firmwareVersion = firmwareVersion;
            this.processorVersion = processorVersion;
            this.tisfVersion = tisfVersion;
            this.appVersion = appVersion;
            this.profileVersion = profileVersion;
            this.profileId = profileId;
            this.celHash = celHash;
        }
    }
