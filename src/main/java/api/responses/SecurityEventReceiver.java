package api.responses;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.lorsatix.cybersecure.android.LaunchActivity;
import com.lorsatix.cybersecure.android.Screenshare_Activity;
import com.lorsatix.cybersecure.android.SideLoadAlertActivity;
import com.lorsatix.cybersecure.android.uat.R;
import com.caldefen.android.vguard.VGuardBroadcastReceiver;
import com.caldefen.android.vtap.VTapInterface;

import java.util.Iterator;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

import app.security.TaggedWrapper;
import app.security2.BackendClient;
import dialogs.DialogHelper;
import scan.SideloadScanState;

/**
 * One receiver with two roles picked by kind. Kind 0 handles status broadcasts for a
 * LaunchActivity target. Any other kind handles sideload and screen-sharing broadcasts for a
 * SideloadScanState target. The target must match the kind, or the casts below throw
 * ClassCastException.
 */
public final class SecurityEventReceiver extends VGuardBroadcastReceiver {

    public final int kind;
    public final Object target;

    /**
     * The parent receiver gets the activity, and i becomes kind.
     */
    public SecurityEventReceiver(Object target, Activity activity, int i) {
        super(activity);
        this.kind = i;
        this.target = target;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (this.kind) {
            case 0:
                // The parent receiver sees every broadcast before the action is checked.
                super.onReceive(context, intent);
                if ("vkey.android.vguard.status".equalsIgnoreCase(intent.getAction())) {
                    String stringExtra = intent.getStringExtra("vkey.android.vguard.message");
                    // These status codes mean an emulator was detected.
                    if ("-1039".equalsIgnoreCase(stringExtra) || "20050".equalsIgnoreCase(stringExtra)) {
                        LaunchActivity launchActivity = (LaunchActivity) this.target;
                        DialogHelper.showAlert(launchActivity.selfActivity, launchActivity.getString(R.string.error), launchActivity.getString(R.string.emulator_detected), Boolean.FALSE, new androidx.activity.d_2(22, this));
                        try {
                            // vtapInterface is released only when present, and any exception from
                            // onDestroy is swallowed.
                            VTapInterface vTapInterface = launchActivity.vtapInterface;
                            if (vTapInterface != null) {
                                vTapInterface.onDestroy();
                            }
                            return;
                        } catch (Exception e) {
                            String.valueOf(e);
                            return;
                        }
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            default:
                // As with kind 0, the parent receiver sees every broadcast first, whatever its
                // action.
                super.onReceive(context, intent);
                String action = intent.getAction();
                boolean equalsIgnoreCase = "vkey.android.vguard.VGUARD_SIDELOADED_APP_WITH_ACCESSIBILITY_PERMISSION_DETECTED".equalsIgnoreCase(action);
                SideloadScanState sideloadApk = (SideloadScanState) this.target;
                if (equalsIgnoreCase) {
                    Objects.toString((Activity) sideloadApk.activity);
                    JSONObject jSONObject = new JSONObject();
                    JSONArray jSONArray = new JSONArray();
                    try {
                        // While BackendClient.challengeInFlight is set, sideload broadcasts are
                        // dropped, not queued.
                        if (!BackendClient.challengeInFlight) {
                            String stringExtra2 = intent.getStringExtra("vkey.android.vguard.VGUARD_SIDELOADED_RESULT");
                            boolean z = false;
                            // There are two payload shapes. One is a JSON array string in the
                            // result extra. When that extra is null or empty, separate PACKAGE_ID
                            // and SOURCE_INSTALLED extras are used instead.
                            if (!TextUtils.isEmpty(stringExtra2)) {
                                // The alert flag is set if any field other than PACKAGE_ID holds
                                // true; for example, [{"PACKAGE_ID":"a","x":true}] gives true.
                                z = hasTrueFlag(new JSONArray(stringExtra2));
                                String jSONArray2 = stringExtra2.toString();
                                JSONArray jSONArray3 = new JSONArray(jSONArray2);
                                JSONArray jSONArray4 = new JSONArray();
                                // jSONArray is a separate parse with no PACKAGE_NAME added, and
                                // only it goes to the alert screen. The labelled objects go only
                                // into the report.
                                jSONArray = new JSONArray(stringExtra2);
                                int i = 0;
                                while (i < jSONArray3.length()) {
                                    JSONObject jSONObject2 = jSONArray3.getJSONObject(i);
                                    String obj = jSONObject2.get("PACKAGE_ID").toString();
                                    PackageManager packageManager = ((Activity) sideloadApk.activity).getPackageManager();
                                    // getApplicationInfo throws NameNotFoundException for a
                                    // package that isn't installed. The catch below then drops the
                                    // whole event, including the report.
                                    jSONObject2.put("PACKAGE_NAME", (String) packageManager.getApplicationLabel(packageManager.getApplicationInfo(obj, 128)));
                                    jSONArray4.put(jSONObject2);
                                    i++;
                                }
                                // "data" holds the array as a JSON string, not as a nested array.
                                jSONObject.put("data", jSONArray4.toString());
                            } else {
                                String stringExtra3 = intent.getStringExtra("PACKAGE_ID");
                                String stringExtra4 = intent.getStringExtra("SOURCE_INSTALLED");
                                PackageManager packageManager2 = ((Activity) sideloadApk.activity).getPackageManager();
                                String str = (String) packageManager2.getApplicationLabel(packageManager2.getApplicationInfo(stringExtra3, 128));
                                String stringExtra5 = intent.getStringExtra("vkey.android.vguard.VGUARD_SIDELOADED_APP_WITH_ACCESSIBILITY_PERMISSION_DETECTED");
                                // Any value other than exactly "false" turns the alert on. A
                                // missing extra throws NullPointerException, which is caught
                                // below, and nothing is reported.
                                if (stringExtra5.equals("false")) {
                                    z = false;
                                } else {
                                    z = true;
                                }
                                jSONObject.put("data", new JSONObject().put("PACKAGE_ID", stringExtra3).put("PACKAGE_NAME", str).put("SOURCE_INSTALLED", stringExtra4));
                            }
                            jSONObject.put("type", "sideload");
                            jSONObject.put("os", "Android");
                            jSONObject.put("osVersion", Build.VERSION.RELEASE);
                            jSONObject.put("troubleshootingId", (String) sideloadApk.troubleshootingId);
                            // The report needs a stored token, but the alert below doesn't.
                            if (((TaggedWrapper) sideloadApk.wrapper).getStoredToken() != null) {
                                sideloadApk.report(jSONObject, "sideload");
                            }
                            // The alert screen opens only when some package was flagged and
                            // BackendClient.deviceToken is non-empty. The current activity is
                            // finished after the alert starts.
                            if (z && BackendClient.deviceToken.length() != 0) {
                                Activity activity = (Activity) sideloadApk.activity;
                                Intent intent2 = new Intent(activity, SideLoadAlertActivity.class);
                                intent2.putExtra("sideLoadPackages", String.valueOf(jSONArray));
                                activity.startActivity(intent2);
                                activity.finish();
                                return;
                            }
                            return;
                        }
                        return;
                    } catch (Exception e2) {
                        e2.toString();
                        return;
                    }
                } else if ("vkey.android.vguard.VGUARD_SCREEN_SHARING_DETECTED".equalsIgnoreCase(action)) {
                    Objects.toString((Activity) sideloadApk.activity);
                    // screenShareReported gates both the report and the redirect, and nothing here
                    // sets it.
                    if (!sideloadApk.screenShareReported) {
                        if (((TaggedWrapper) sideloadApk.wrapper).getStoredToken() != null) {
                            String stringExtra6 = intent.getStringExtra("vkey.android.vguard.VGUARD_SCREEN_SHARING_DISPLAY_NAMES");
                            try {
                                if (((TaggedWrapper) sideloadApk.wrapper).getStoredToken() != null) {
                                    JSONObject jSONObject3 = new JSONObject();
                                    // If the display-names extra is missing, put with a null value
                                    // leaves "data" out of the report.
                                    jSONObject3.put("data", stringExtra6);
                                    jSONObject3.put("type", "screenshare");
                                    jSONObject3.put("os", "Android");
                                    jSONObject3.put("osVersion", Build.VERSION.RELEASE);
                                    jSONObject3.put("troubleshootingId", (String) sideloadApk.troubleshootingId);
                                    sideloadApk.report(jSONObject3, "screenshare");
                                }
                            } catch (Exception e3) {
                                e3.toString();
                            }
                        }
                        // The redirect depends on BackendClient.authHeader, not on whether the
                        // report was sent.
                        if (BackendClient.authHeader.length() != 0) {
                            Activity activity2 = (Activity) sideloadApk.activity;
                            activity2.startActivity(new Intent(activity2, Screenshare_Activity.class));
                            activity2.finish();
                            return;
                        }
                        return;
                    }
                    return;
                } else {
                    return;
                }
        }
    }

    private static boolean hasTrueFlag(JSONArray array) {
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item == null) {
                continue;
            }
            Iterator<String> keys = item.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (!"PACKAGE_ID".equals(key) && item.optBoolean(key)) {
                    return true;
                }
            }
        }
        return false;
    }
}
