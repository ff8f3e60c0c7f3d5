package app.di;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import api.responses.LaunchConfigHandler;
import api.responses.PushMessageHandler;

import app.security2.BackendClient;

import com.lorsatix.cybersecure.android.LaunchActivity;
import com.lorsatix.cybersecure.android.fragments.provisioning.ProvisionQRScanFragment;
import com.lorsatix.cybersecure.android.prefs.GeneralPreferences;

/**
 * Merged runnables, kind picks the behaviour:
 * 13 the launch screen's overlay question answered "no": not asked again, the checks go on;
 * 14 the update prompt answered "yes": the store page (arg) opens and the launch screen closes;
 * 15 a failed push acknowledgement confirmed: the push (arg: messageId) is dropped and its screen closes;
 * 21 the username field (arg) takes the focus and the keyboard;
 * 22 a failed QR scan (arg: the exception) goes back to the verification screen;
 * 25 the camera session configuration (target) is applied on its executor: its future (arg) completes.
 */
public final class ActionRunnable implements Runnable {
    public final Object target;
    public final int kind;
    public final Object arg;

    public ActionRunnable(Object target, int kind, Object arg) {
        this.target = target;
        this.kind = kind;
        this.arg = arg;
    }

    @Override
    public void run() {
        switch (kind) {
            case 13: {
                LaunchActivity activity = (LaunchActivity) target;
                ((GeneralPreferences) arg).preferences.edit().putBoolean("cdot", true).apply();
                activity.checkPermissions();
                return;
            }
            case 14: {
                LaunchActivity activity = ((LaunchConfigHandler) target).activity;
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse((String) arg));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
                activity.finish();
                return;
            }
            case 15: {
                PushMessageHandler handler = (PushMessageHandler) target;
                BackendClient.pendingCallbacks.remove((String) arg);
                handler.activity.finish();
                return;
            }
            case 21: {
                EditText editText = (EditText) arg;
                editText.requestFocus();
                InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                }
                return;
            }
            case 25: {
                ((CallbackToFutureAdapter.Completer) arg).set(null);
                return;
            }
            default: {
                ProvisionQRScanFragment fragment = (ProvisionQRScanFragment) target;
                fragment.handleScanError(String.valueOf(((Exception) arg).getMessage()));
            }
        }
    }
}
