package com.caldefen.android;

/**
 * Public mutable fields, null until assigned. DeviceRequest carries this object under the app_info
 * label.
 */
public final class AppInfo{
        private static long xorKeys[]=new long[3];

        @Annotations.Label("ta_pki_ver")
        public String taPkiVersion;

        @Annotations.Label("ta_otp_ver")
        public String taOtpVersion;

        @Annotations.Label("vtap_ver")
        public String vtapVersion;

        @Annotations.Label("vg_ver")
        public String vgVersion;

        @Annotations.Label("app_signatory_hash")
        public String signatoryHash;

        @Annotations.Label("additional_info")
        public String additionalInfo;

        @Annotations.Label("app_bundle_id")
        public String bundleId;

        static {
            xorKeys[0]=277271359;
            xorKeys[1]=741735178;
            xorKeys[2]=985739177;
        }
    }
