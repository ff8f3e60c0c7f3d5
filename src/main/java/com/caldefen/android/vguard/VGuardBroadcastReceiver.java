package com.caldefen.android.vguard;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Base receiver for the VGuard broadcasts (vkey.android.vguard.*). It keeps the activity it works for and the
 * last VGuard action and status message it saw; subclasses handle the actions after calling onReceive.
 */
public class VGuardBroadcastReceiver extends BroadcastReceiver {

    public static final String ACTION_STATUS = "vkey.android.vguard.status";
    public static final String ACTION_VOS_READY = "vkey.android.vguard.VOS_READY";
    public static final String ACTION_FINISH = "vkey.android.vguard.Finish";
    public static final String ACTION_SCAN_COMPLETE = "vkey.android.vguard.SCAN_COMPLETE";
    public static final String EXTRA_MESSAGE = "vkey.android.vguard.message";
    public static final String EXTRA_FIRMWARE_RETURN_CODE = "vkey.android.vguard.FIRMWARE_RETURN_CODE";

    protected final Activity activity;
    protected String lastAction;
    protected String lastMessage;

    public VGuardBroadcastReceiver(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null || !action.startsWith("vkey.android.vguard.")) {
            return;
        }
        lastAction = action;
        if (ACTION_STATUS.equals(action)) {
            lastMessage = intent.getStringExtra(EXTRA_MESSAGE);
        } else if (ACTION_FINISH.equals(action) && activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }
}
