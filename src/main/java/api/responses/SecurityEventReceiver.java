/*
 * Extends the parent broadcast receiver and adds handling that depends on kind. With kind 0 the
 * target is the launch activity: an emulator status shows an error alert and tears down the
 * activity's vtapInterface. With any other kind the target is a SideloadScanState, and two actions
 * are handled. A sideloaded-app broadcast builds a threat report, sends it when a stored token
 * exists, and may open the sideload alert screen. A screen-sharing broadcast sends a screenshare
 * report and may open the screen-share screen. Either screen replaces the current activity by
 * finishing it.
 */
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

public final class SecurityEventReceiver extends VGuardBroadcastReceiver {

    public final int kind;
    /**
     * The target's type follows kind: LaunchActivity for 0, SideloadScanState otherwise. A
     * mismatch throws ClassCastException in onReceive. For kind 0 the cast runs only on the
     * matching status codes.
     */
    public final Object target;

    /**
     * The parent receiver gets the activity.
     */
    public SecurityEventReceiver(Object target, Activity activity, int kind) {
        super(activity);
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (this.kind) {
            case 0:
                // The parent's handling runs first in both branches, before anything this class
                // adds.
                super.onReceive(context, intent);
                // The action match ignores case. A null action fails equalsIgnoreCase, and the
                // method returns.
                if ("vkey.android.vguard.status".equalsIgnoreCase(intent.getAction())) {
                    String statusMessage = intent.getStringExtra("vkey.android.vguard.message");
                    // These status codes mean an emulator was detected.
                    if ("-1039".equalsIgnoreCase(statusMessage) || "20050".equalsIgnoreCase(statusMessage)) {
                        LaunchActivity launchActivity = (LaunchActivity) this.target;
                        DialogHelper.showAlert(launchActivity.selfActivity, launchActivity.getString(R.string.error), launchActivity.getString(R.string.emulator_detected), Boolean.FALSE, new androidx.activity.d_2(22, this));
                        // A failure in onDestroy is swallowed. The alert has already been shown by
                        // then.
                        try {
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
                super.onReceive(context, intent);
                String action = intent.getAction();
                // The action is compared once here, and the screen-sharing check below compares
                // again.
                boolean isSideloadAction = "vkey.android.vguard.VGUARD_SIDELOADED_APP_WITH_ACCESSIBILITY_PERMISSION_DETECTED".equalsIgnoreCase(action);
                SideloadScanState scanState = (SideloadScanState) this.target;
                if (isSideloadAction) {
                    Objects.toString((Activity) scanState.activity);
                    JSONObject threatReport = new JSONObject();
                    // alertPackages starts empty. On the separate-extras path it stays empty, so
                    // the alert screen receives "[]".
                    JSONArray alertPackages = new JSONArray();
                    try {
                        // While BackendClient.challengeInFlight is true, the broadcast is dropped,
                        // not queued.
                        if (!BackendClient.challengeInFlight) {
                            // There are two payload forms: a JSON array string in the result
                            // extra, or separate extras when that string is null or empty
                            // (TextUtils.isEmpty covers both).
                            String sideloadResult = intent.getStringExtra("vkey.android.vguard.VGUARD_SIDELOADED_RESULT");
                            boolean alert = false;
                            if (!TextUtils.isEmpty(sideloadResult)) {
                                // The alert flag is set if any field other than PACKAGE_ID holds
                                // true; for example, [{"PACKAGE_ID":"a","x":true}] gives true.
                                alert = hasTrueFlag(new JSONArray(sideloadResult));
                                // A malformed array string throws JSONException, which the catch
                                // below swallows, so nothing is reported or shown.
                                JSONArray packages = new JSONArray(sideloadResult);
                                JSONArray labelledPackages = new JSONArray();
                                // alertPackages is a separate parse with no PACKAGE_NAME added, and
                                // only it goes to the alert screen. The labelled objects go only
                                // into the report.
                                alertPackages = new JSONArray(sideloadResult);
                                int i = 0;
                                while (i < packages.length()) {
                                    JSONObject entry = packages.getJSONObject(i);
                                    // get throws if an entry has no PACKAGE_ID, and getJSONObject
                                    // throws on an element that is not an object. Either one ends
                                    // the whole report. hasTrueFlag, by contrast, skips
                                    // non-objects.
                                    String entryPackageId = entry.get("PACKAGE_ID").toString();
                                    PackageManager packageManager = ((Activity) scanState.activity).getPackageManager();
                                    entry.put("PACKAGE_NAME", appLabel(packageManager, entryPackageId));
                                    labelledPackages.put(entry);
                                    i++;
                                }
                                // Here data is the labelled array serialized to a string, not a
                                // nested array.
                                threatReport.put("data", labelledPackages.toString());
                            } else {
                                String packageId = intent.getStringExtra("PACKAGE_ID");
                                String sourceInstalled = intent.getStringExtra("SOURCE_INSTALLED");
                                PackageManager packageManager = ((Activity) scanState.activity).getPackageManager();
                                String appLabel = appLabel(packageManager, packageId);
                                String accessibilityFlag = intent.getStringExtra("vkey.android.vguard.VGUARD_SIDELOADED_APP_WITH_ACCESSIBILITY_PERMISSION_DETECTED");
                                // Any value other than exactly "false", a missing extra included,
                                // turns the alert on.
                                if ("false".equals(accessibilityFlag)) {
                                    alert = false;
                                } else {
                                    alert = true;
                                }
                                // Here data is a nested object. A null extra removes its key,
                                // because put with a null value drops the mapping.
                                threatReport.put("data", new JSONObject().put("PACKAGE_ID", packageId).put("PACKAGE_NAME", appLabel).put("SOURCE_INSTALLED", sourceInstalled));
                            }
                            threatReport.put("type", "sideload");
                            threatReport.put("os", "Android");
                            threatReport.put("osVersion", Build.VERSION.RELEASE);
                            threatReport.put("troubleshootingId", (String) scanState.troubleshootingId);
                            // The report is sent only when the wrapper holds a stored token. The
                            // alert below does not depend on this.
                            if (((TaggedWrapper) scanState.wrapper).getStoredToken() != null) {
                                scanState.report(threatReport, "sideload");
                            }
                            // The alert screen opens only when the alert flag is set and
                            // BackendClient.deviceToken is non-empty.
                            if (alert && BackendClient.deviceToken.length() != 0) {
                                Activity activity = (Activity) scanState.activity;
                                Intent alertIntent = new Intent(activity, SideLoadAlertActivity.class);
                                alertIntent.putExtra("sideLoadPackages", String.valueOf(alertPackages));
                                activity.startActivity(alertIntent);
                                // Finishing the current activity leaves the alert screen in its
                                // place.
                                activity.finish();
                                return;
                            }
                            return;
                        }
                        return;
                    } catch (Exception e) {
                        e.toString();
                        return;
                    }
                } else if ("vkey.android.vguard.VGUARD_SCREEN_SHARING_DETECTED".equalsIgnoreCase(action)) {
                    Objects.toString((Activity) scanState.activity);
                    // This class only reads screenShareReported, so whatever sets it decides
                    // whether later broadcasts are ignored.
                    if (!scanState.screenShareReported) {
                        if (((TaggedWrapper) scanState.wrapper).getStoredToken() != null) {
                            String displayNames = intent.getStringExtra("vkey.android.vguard.VGUARD_SCREEN_SHARING_DISPLAY_NAMES");
                            try {
                                if (((TaggedWrapper) scanState.wrapper).getStoredToken() != null) {
                                    JSONObject screenShareReport = new JSONObject();
                                    // The display names go in as received. A null extra removes
                                    // the data key.
                                    screenShareReport.put("data", displayNames);
                                    screenShareReport.put("type", "screenshare");
                                    screenShareReport.put("os", "Android");
                                    screenShareReport.put("osVersion", Build.VERSION.RELEASE);
                                    screenShareReport.put("troubleshootingId", (String) scanState.troubleshootingId);
                                    scanState.report(screenShareReport, "screenshare");
                                }
                            } catch (Exception e) {
                                e.toString();
                            }
                        }
                        // The screen-share screen opens when BackendClient.authHeader is
                        // non-empty, whether or not a report was sent.
                        if (BackendClient.authHeader.length() != 0) {
                            Activity activity = (Activity) scanState.activity;
                            activity.startActivity(new Intent(activity, Screenshare_Activity.class));
                            activity.finish();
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

    /**
     * The app's label, or its package id (as the platform names an app without a label) when the
     * package is no longer installed.
     */
    private static String appLabel(PackageManager packageManager, String packageId) {
        try {
            return (String) packageManager.getApplicationLabel(packageManager.getApplicationInfo(packageId, PackageManager.GET_META_DATA));
        } catch (PackageManager.NameNotFoundException e) {
            return packageId;
        }
    }

    /**
     * Returns true at the first field other than PACKAGE_ID that optBoolean reads as true: a
     * boolean true, or the string "true" in any case. Items that are not objects are skipped, and
     * an empty array gives false.
     */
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
