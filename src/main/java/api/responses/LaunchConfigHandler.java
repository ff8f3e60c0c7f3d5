/*
 * Processes the two launch-time server replies for LaunchActivity. For the version check, a
 * SUCCESS reply either lets launch continue through LaunchActivity.checkVGuard or asks the user to
 * update. Any failure or non-SUCCESS reply shows a server-down alert whose action also leads to
 * checkVGuard. For remote configuration, a JSON array of key/value entries is copied into static
 * fields of ProvisionTokenFragment and BackendClient, visible process-wide, and its failures are
 * silent. Replies of a shape a mode does not handle go to the library's default implementation.
 */
package api.responses;

import android.util.Log;

import app.di.ActionRunnable;
import dialogs.DialogHelper;
import app.security2.BackendClient;
import com.lorsatix.cybersecure.android.LaunchActivity;
import com.lorsatix.cybersecure.android.fragments.provisioning.ProvisionTokenFragment;
import com.lorsatix.cybersecure.android.uat.R;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.caldefen.android.vtap.VTapInterface;
import cz.msebera.android.httpclient.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class LaunchConfigHandler extends JsonHttpResponseHandler {
    // Single handler for the launch checks, selected by the 'mode' field:
    //   0 = app version check        (server-down alert on failure)
    //   1 = remote configuration     (onSuccess parses the key/value JSON array)
    public final int mode;
    public final LaunchActivity activity;

    public LaunchConfigHandler(LaunchActivity launchActivity, int i) {
        this.mode = i;
        this.activity = launchActivity;
    }

    /**
     * Non-cancelable alert whose action is ProceedOrExitRunnable mode 0, which calls
     * LaunchActivity.checkVGuard, so the same next step follows as for a passing version check.
     */
    public void showServerDownAlert() {
        LaunchActivity launchActivity = this.activity;
        DialogHelper dialogHelper = launchActivity.dialogHelper;
        String string = launchActivity.getString(R.string.error);
        String string2 = launchActivity.getString(R.string.alert_server_down_msg);
        Boolean valueOf = Boolean.FALSE;
        ProceedOrExitRunnable proceedOrExitRunnable = new ProceedOrExitRunnable(this, 0);
        dialogHelper.getClass();
        DialogHelper.showAlert(launchActivity.selfActivity, string, string2, valueOf, proceedOrExitRunnable);
    }

    @Override // com.loopj.android.http.JsonHttpResponseHandler
    public final void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        // In mode 1 the message is read and dropped, so a failed configuration fetch shows nothing
        // and leaves any earlier configuration values in place.
        switch (mode) {
            case 0:
                showServerDownAlert();
                break;
            default:
                if (throwable != null) {
                    throwable.getMessage();
                    break;
                }
                break;
        }
    }

    @Override // com.loopj.android.http.JsonHttpResponseHandler
    public void onSuccess(int statusCode, Header[] headers, JSONObject jSONObject) {
        try {
            switch (mode) {
                case 0:
                    if (jSONObject.has("status") && jSONObject.getString("status").equalsIgnoreCase("SUCCESS")) {
                        // android and androidUrl are required: a missing one throws JSONException,
                        // which sneakyThrow passes on. isUpdateRequired is optional and counts as
                        // false when absent.
                        int androidVersion = jSONObject.getInt("android");
                        String androidUrl = jSONObject.getString("androidUrl");
                        boolean versionUpdateRequired = jSONObject.has("isUpdateRequired") && jSONObject.getBoolean("isUpdateRequired");
                        LaunchActivity launchActivity = this.activity;
                        // The update prompt appears only when both conditions hold:
                        // isUpdateRequired true with android 36 prompts, while android 35, or any
                        // value with the flag false, goes straight to checkVGuard.
                        if (!versionUpdateRequired || androidVersion <= 35) {
                            LaunchActivity.checkVGuard(launchActivity);
                            return;
                        }
                        Log.w("Launch", "Version mismatch");
                        DialogHelper dialogHelper = launchActivity.dialogHelper;
                        String string = launchActivity.getString(R.string.alert_version_mismatch_msg);
                        ActionRunnable actionRunnable = new ActionRunnable(this, 14, androidUrl);
                        ProceedOrExitRunnable proceedOrExitRunnable = new ProceedOrExitRunnable(this, 1);
                        dialogHelper.getClass();
                        // Yes runs ActionRunnable with androidUrl; No runs ProceedOrExitRunnable
                        // mode 1, which calls finishAffinity.
                        DialogHelper.showConfirm(launchActivity.selfActivity, string, R.string.yes, R.string.no, actionRunnable, proceedOrExitRunnable);
                        return;
                    }
                    showServerDownAlert();
                    return;
                default:
                    // Configuration is only read from an array reply; an object reply in mode 1
                    // gets the library default.
                    super.onSuccess(statusCode, headers, jSONObject);
                    return;
            }
        } catch (Throwable th) {
            // Exceptions from the version parsing leave the callback unchanged via sneakyThrow.
            throw sneakyThrow(th);
        }
    }

    @Override // com.loopj.android.http.JsonHttpResponseHandler
    public void onFailure(int statusCode, Header[] headers, Throwable error, JSONArray jSONArray) {
        // Mode 1 ignores a failed array reply apart from reading its message; other modes keep the
        // library behaviour.
        switch (mode) {
            case 1:
                if (error != null) {
                    error.getMessage();
                }
                return;
            default:
                super.onFailure(statusCode, headers, error, jSONArray);
                return;
        }
    }

    @Override // com.loopj.android.http.JsonHttpResponseHandler
    public final void onFailure(int statusCode, Header[] headers, Throwable error, JSONObject jSONObject) {
        switch (mode) {
            case 0:
                showServerDownAlert();
                break;
            default:
                if (error != null) {
                    error.getMessage();
                    break;
                }
                break;
        }
    }

    @Override // com.loopj.android.http.JsonHttpResponseHandler
    public void onSuccess(int statusCode, Header[] headers, JSONArray jSONArray) {
        switch (mode) {
            case 1:
                try {
                    // Entries are applied in order: unknown keys are skipped, and a repeated key
                    // overwrites the value set by an earlier entry.
                    for (int i = 0; i < jSONArray.length(); i++) {
                        JSONObject jSONObject = (JSONObject) jSONArray.get(i);
                        String string = jSONObject.getString("key");
                        LaunchActivity launchActivity = this.activity;
                        if ("cybersecure.mobile.pki.renewal.daysBeforeExpiry".equals(string)) {
                            // Stores the value before the check, so it is already set when
                            // routeByCertExpiry runs.
                            ProvisionTokenFragment.defaultProgress = jSONObject.getInt("value");
                            // Routing happens only on a provisioned device whose primary interface
                            // reports PKI function 1 as registered; otherwise the value is just
                            // stored.
                            if (launchActivity.secureHolder.isProvisioned() && ((VTapInterface) launchActivity.secureHolder.primary).isPKIFunctionRegistered(1)) {
                                launchActivity.routeByCertExpiry();
                            }
                        } else if ("cybersecure.mobile.android.pushProvider".equals(string)) {
                            ProvisionTokenFragment.pendingPushToken = jSONObject.getString("value");
                        } else if ("cybersecure.mobile.challengeSecondsBeforeExpiry".equals(string)) {
                            // This and the branches below write into static fields of
                            // BackendClient, read as a string or int as each branch dictates; a
                            // value of the wrong type throws JSONException.
                            BackendClient.sessionLifetimeSeconds = jSONObject.getInt("value");
                        } else if ("cybersecure.mobile.android.callLogs.enabled".equals(string)) {
                            jSONObject.getInt("value");
                            boolean z = LaunchActivity.compatibilityChecked;
                            launchActivity.getClass();
                        } else if ("cybersecure.mobile.android.screenshare".equals(string)) {
                            String value = jSONObject.getString("value");
                            BackendClient.authHeader = value;
                        } else if ("cybersecure.mobile.android.sideload".equals(string)) {
                            String value = jSONObject.getString("value");
                            BackendClient.deviceToken = value;
                        } else if ("cybersecure.mobile.android.findmore".equals(string)) {
                            String pubKey = jSONObject.getString("value");
                            BackendClient.serverPublicKey = pubKey;
                        }else if ("cybersecure.mobile.threats.block".equals(string)) {
                            String value = jSONObject.getString("value");
                            BackendClient.challengeId = value;
                        }
                        else if ("cybersecure.mobile.android.threats.capture.frequency".equals(string)) {
                            int value = jSONObject.getInt("value");
                            BackendClient.retryCount = value;
                        }
                        else if ("cybersecure.mobile.devicetransfer.validity.minutes".equals(string)) {
                            int timeout = jSONObject.getInt("value");
                            BackendClient.errorCount = timeout;
                        }
                    }
                } catch (JSONException e) {
                    // A malformed entry ends the loop here; values from entries before it stay
                    // applied, and later entries are not read.
                    e.getMessage();
                    return;
                }
                return;
            default:
                super.onSuccess(statusCode, headers, jSONArray);
                return;
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
