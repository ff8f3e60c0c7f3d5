/*
 * Handles each broadcast according to the type fixed at construction, casting the stored object to
 * whatever that type expects. Type 0 forwards to a d0_2's k(), type 1 reacts to a setup status for
 * LaunchActivity, type 2 reacts to Bluetooth on and off for DeviceTransferQRFragment, and any
 * other type posts the battery plug state to a handler. Types 1, 2 and the default check the
 * action first and ignore any other broadcast.
 */
package androidx.appcompat.app;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Handler;

import com.lorsatix.cybersecure.android.LaunchActivity;
import com.lorsatix.cybersecure.android.fragments.provisioning.DeviceTransferQRFragment;
import com.lorsatix.cybersecure.android.uat.R;
import com.caldefen.android.DispatchRunnable2;
import com.caldefen.android.vtap.VTapInterface;

import dialogs.DialogHelper;
import handlers.HandlerHolder;

/**
 * Broadcast receiver whose behavior is chosen by the type it was created with.
 */
public final class c0_2 extends BroadcastReceiver {
    /**
     * Chooses the onReceive branch, and b must be the class that branch casts to; a mismatch
     * throws ClassCastException on receive.
     */
    public final int a;
    public final Object b;

    public c0_2(int type, Object value) {
        this.a = type;
        this.b = value;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (a) {
            case 0: {
                ((d0_2) this.b).k();
                return;
            }
            case 1: {
                // The action is compared ignoring case. A missing status extra reads as 0, which
                // is not 40200 and so takes the failure path.
                if ("vkey.android.vtap.VTAP_SETUP".equalsIgnoreCase(intent.getAction())) {
                    int errorCode = intent.getIntExtra("vkey.android.vtap.VTAP_SETUP_STATUS", 0);
                    LaunchActivity launchActivity = (LaunchActivity) this.b;
                    // 40200: setup succeeded
                    if (errorCode == 40200) {
                        launchActivity.vosReady = true;
                        launchActivity.continueLaunch();
                        return;
                    }
                    ((VTapInterface)launchActivity.secureHolder.primary).sendTroubleshootingLogs();
                    DialogHelper dialogHelper = launchActivity.dialogHelper;
                    Activity activity = launchActivity.selfActivity;
                    String string = launchActivity.getString(R.string.error);
                    StringBuilder sb = new StringBuilder();
                    sb.append(launchActivity.getString(R.string.alert_vtap_failed_msg));
                    sb.append(Integer.toString(errorCode));
                    dialogHelper.showAlert(activity, string, sb.toString(), false, new androidx.activity.d_2(23, this));
                    return;
                } else {
                    return;
                }
            }
            case 2: {
                if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
                    // A missing state extra gives Integer.MIN_VALUE, which matches neither ON nor
                    // OFF; the turning-on and turning-off states are likewise ignored.
                    int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, Integer.MIN_VALUE);
                    DeviceTransferQRFragment deviceTransferQRFragment = (DeviceTransferQRFragment)this.b;
                    if (state == BluetoothAdapter.STATE_ON) {
                        deviceTransferQRFragment.startAdvertising();
                        return;
                    } else if (state == BluetoothAdapter.STATE_OFF) {
                        // Both flags are cleared before updateStatusUi so the refreshed UI shows
                        // Bluetooth as off and not advertising.
                        deviceTransferQRFragment.bleEnabled = false;
                        deviceTransferQRFragment.advertising = false;
                        deviceTransferQRFragment.updateStatusUi();
                        return;
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            }
            default: {
                if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                    // EXTRA_PLUGGED is 0 on battery and -1 when absent, so both count as
                    // unplugged, and any positive plug type counts as plugged. The result is
                    // posted to the holder's handler, so it is acted on there rather than inside
                    // onReceive.
                    boolean unplugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1) <= 0;
                    ((Handler) ((HandlerHolder)this.b).handler).post(new DispatchRunnable2(7, this, unplugged));
                }
                return;
            }
        }
    }
}
