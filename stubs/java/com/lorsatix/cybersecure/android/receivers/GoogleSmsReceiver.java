// Stand-in for the SMS Retriever broadcast receiver (a Play services device host): on a device
// Play services sends SMS_RETRIEVED with the status and the SMS text; this receiver reads the
// code out of that text and hands it to the open OTP screens.
package com.lorsatix.cybersecure.android.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.provision.callbacks.Provision2FAViews;

public class GoogleSmsReceiver extends BroadcastReceiver {
    public static final String SMS_RETRIEVED_ACTION = "com.google.android.gms.auth.api.phone.SMS_RETRIEVED";
    public static final String EXTRA_STATUS = "com.google.android.gms.auth.api.phone.EXTRA_STATUS";
    public static final String EXTRA_SMS_MESSAGE = "com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE";

    /** The OTP screens waiting for a code; each adds itself on start and removes itself on destroy. */
    public static final List<Provision2FAViews> listeners = new CopyOnWriteArrayList<>();

    private static final Pattern CODE = Pattern.compile("(?<![0-9])[0-9]{6}(?![0-9])");

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
            return;
        }
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }
        Status status = (Status) extras.get(EXTRA_STATUS);
        if (status == null || status.getStatusCode() != CommonStatusCodes.SUCCESS) {
            Log.w("GoogleSmsReceiver", "SMS retriever ended without a message");
            return;
        }
        String message = extras.getString(EXTRA_SMS_MESSAGE);
        if (message == null) {
            return;
        }
        Matcher matcher = CODE.matcher(message);
        if (!matcher.find()) {
            return;
        }
        String code = matcher.group();
        for (Provision2FAViews views : listeners) {
            views.input.setText(code);
            if (views.button.isEnabled()) {
                views.button.performClick();
            }
        }
    }
}
