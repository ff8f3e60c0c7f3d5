/*
 * Handles the WebView page of SideLoadAlertActivity. When the page finishes loading, injected
 * JavaScript removes one of two buttons and fills the page's applist element. That list holds the
 * labels of installed apps whose JSON entry, passed in at construction, marks accessibility
 * permission as enabled. Load errors raise an alert, and link taps drive the app's navigation,
 * setting or clearing the static BackendClient.challengeInFlight flag.
 */
package api.responses;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.security2.BackendClient;

import com.lorsatix.cybersecure.android.LoginActivity;
import com.lorsatix.cybersecure.android.SideLoadAlertActivity;
import com.lorsatix.cybersecure.android.uat.R;

import dialogs.DialogHelper;

import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SideLoadWebViewClient extends WebViewClient {

    public final SideLoadAlertActivity activity;
    public final URL url;
    /**
     * JSON array text of objects with PACKAGE_ID and ACCESSIBILITY_PERMISSION_ENABLED keys, read
     * each time a page finishes loading.
     */
    public final String appListJson;

    public SideLoadWebViewClient(SideLoadAlertActivity sideLoadAlertActivity, URL url2, String appListJson, DialogHelper dialogHelper) {
        this.activity = sideLoadAlertActivity;
        this.url = url2;
        this.appListJson = appListJson;
    }

    @Override
    public void onPageFinished(WebView webView, String pageUrl) {
        // Remove the button that does not apply to this page
        if (BackendClient.challengeId.equalsIgnoreCase("true")) {
            // When challengeId is "true", in any letter case, cbproceed is removed; otherwise
            // cbcancel is removed.
            activity.webView.loadUrl("javascript:(function() { document.getElementById('cbproceed').outerHTML='';" + "})()");
        } else {
            activity.webView.loadUrl("javascript:(function() {document.getElementById('cbcancel').outerHTML='';" + "})()");
        }

        // Fill in the apps that have the accessibility permission enabled
        String appListHtml = "<p>undefined app</app>";
        // Any exception, including from a null or malformed appListJson, is swallowed and leaves
        // the fallback markup. Once the loop completes, the result replaces the fallback even when
        // it is empty because no entry matched.
        try {
            if (!appListJson.isEmpty()) {
                if (appListJson.length() > 0) {
                    String appItems = "";
                    JSONArray jSONArray = new JSONArray(appListJson.toString());
                    for (int i = 0; i < jSONArray.length(); i++) {
                        JSONObject jSONObject = jSONArray.getJSONObject(i);
                        String packageId = jSONObject.get("PACKAGE_ID").toString();
                        PackageManager packageManager = activity.getApplicationContext().getPackageManager();
                        String appLabel;
                        try {
                            // Packages that are not installed on this device throw
                            // NameNotFoundException and are skipped without affecting the other
                            // entries.
                            appLabel = (String) packageManager.getApplicationLabel(packageManager.getApplicationInfo(packageId, PackageManager.GET_META_DATA));
                        } catch (PackageManager.NameNotFoundException notInstalled) {
                            continue;
                        }
                        // Only an entry whose flag reads exactly "true" as a string is listed, so
                        // a JSON boolean true or the string "true" qualifies, but "TRUE" does not.
                        if (jSONObject.get("ACCESSIBILITY_PERMISSION_ENABLED").toString().equals("true")) {
                            // Labels are HTML-escaped, so characters such as < or & show as text;
                            // two matching apps A and B give "<p>A</p><p>B</p>".
                            appItems = appItems + "<p>" + TextUtils.htmlEncode(appLabel) + "</p>";
                        }
                    }
                    appListHtml = appItems;
                }
            }
        } catch (Exception ignored) {
        }
        // The markup is placed inside a single-quoted JavaScript string literal and assigned to
        // the innerHTML of the element with id applist.
        activity.webView.loadUrl("javascript:(function() { var parentElement = document.getElementById('applist');  parentElement.innerHTML = '" + appListHtml + "';  })()");
    }

    @Override
    public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
        super.onReceivedError(webView, webResourceRequest, webResourceError);
        SideLoadAlertActivity sideLoadAlertActivity = this.activity;
        // Any resource error shows the screenshare failure alert string on this activity.
        DialogHelper.showAlert(sideLoadAlertActivity.self, sideLoadAlertActivity.self.getString(R.string.error), this.activity.self.getString(R.string.alert_activity_failed_screenshare), Boolean.FALSE, null);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        String lastPathSegment = Uri.parse(webResourceRequest.getUrl().toString()).getLastPathSegment();
        // Links other than the page's own URL are matched on their last path segment.
        // proceedtologin sets challengeInFlight, while quitapp and findoutmore clear it.
        if (lastPathSegment != null && !webResourceRequest.getUrl().toString().equals(String.valueOf(this.url))) {
            if (lastPathSegment.equals("proceedtologin")) {
                BackendClient.challengeInFlight = true;
                activity.startActivity(new Intent(this.activity.getApplicationContext(), LoginActivity.class));
                this.activity.finish();
            } else if (lastPathSegment.equals("quitapp")) {
                BackendClient.challengeInFlight = false;
                this.activity.finishAffinity();
            } else if (lastPathSegment.equals("findoutmore")) {
                BackendClient.challengeInFlight = false;
                // An empty serverPublicKey skips the browser launch, and exceptions from buildUrl
                // or the launch are only logged.
                if (BackendClient.serverPublicKey.length() != 0) {
                    try {
                        URL findOutMoreUrl = this.activity.buildUrl(BackendClient.serverPublicKey);
                        this.activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(findOutMoreUrl.toString())));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Every request is consumed, so the WebView never navigates on its own.
        return true;
    }
}
