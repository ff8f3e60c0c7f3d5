// Stand-in for the Play services feature list of the SMS Retriever (device host).
package smsclient;

import com.google.android.gms.common.Feature;

public final class SmsFeatures {
    public static final Feature SMS_RETRIEVER = new Feature("sms_retrieve", 1L);

    private SmsFeatures() {
    }
}
