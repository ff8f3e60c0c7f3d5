/*
 * Carries the versions of the app's component libraries plus its signatory hash, bundle id and
 * extra info as public string fields. Gson maps each field to JSON, and DeviceRequest nests this
 * object under app_info.
 */
package com.caldefen.android;

import com.google.gson.annotations.SerializedName;

public final class AppInfo{
        private static long xorKeys[]=new long[3];

        /**
         * Gson reads and writes each field under the key in its SerializedName annotation, not
         * under the Java field name.
         */
        @SerializedName("ta_pki_ver")
        public String taPkiVersion;

        @SerializedName("ta_otp_ver")
        public String taOtpVersion;

        @SerializedName("vtap_ver")
        public String vtapVersion;

        @SerializedName("vg_ver")
        public String vgVersion;

        @SerializedName("app_signatory_hash")
        public String signatoryHash;

        @SerializedName("additional_info")
        public String additionalInfo;

        @SerializedName("app_bundle_id")
        public String bundleId;

        static {
            xorKeys[0]=277271359;
            xorKeys[1]=741735178;
            xorKeys[2]=985739177;
        }
    }
