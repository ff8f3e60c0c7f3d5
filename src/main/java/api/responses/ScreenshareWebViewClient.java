/*
 * Handles the WebView page shown by Screenshare_Activity. When the page finishes loading, injected
 * JavaScript removes one of two buttons. Load errors raise an alert, and link taps are intercepted
 * so they drive the app rather than the WebView. Both the button choice and the navigation flags
 * go through static fields on BackendClient.
 */
package api.responses;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.security2.BackendClient;

import com.lorsatix.cybersecure.android.LoginActivity;
import com.lorsatix.cybersecure.android.Screenshare_Activity;
import com.lorsatix.cybersecure.android.uat.R;

import dialogs.DialogHelper;

import java.net.URL;

public final class ScreenshareWebViewClient extends WebViewClient {

    public final Screenshare_Activity activity;
    public final URL url;

    public ScreenshareWebViewClient(Screenshare_Activity screenshare_Activity, URL url2, DialogHelper dialogHelper) {
        this.activity = screenshare_Activity;
        this.url = url2;
    }

    @Override
    public void onPageFinished(WebView webView, String pageUrl) {
        // Remove the button that does not apply to this page
        if (BackendClient.challengeId.equalsIgnoreCase("true")) {
            // When challengeId is "true", in any letter case, the element with id cbproceed is
            // removed; otherwise cbcancel is removed.
            activity.webView.loadUrl("javascript:(function() {document.getElementById('cbproceed').outerHTML='';" + "})()");
        } else {
            activity.webView.loadUrl("javascript:(function() {document.getElementById('cbcancel').outerHTML='';" + "})()");
        }
    }

    @Override
    public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
        super.onReceivedError(webView, webResourceRequest, webResourceError);
        Screenshare_Activity screenshare_Activity = activity;
        // Any resource error, subresources included, shows the same screenshare failure alert on
        // the activity.
        DialogHelper.showAlert(screenshare_Activity.self, screenshare_Activity.self.getString(R.string.error), activity.self.getString(R.string.alert_activity_failed_screenshare), Boolean.FALSE, null);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        // Only the last path segment of a link other than the page's own URL is matched;
        // proceedtologin, quitapp and findoutmore are actions, and anything else is ignored.
        String lastPathSegment = Uri.parse(webResourceRequest.getUrl().toString()).getLastPathSegment();
        if (lastPathSegment != null && !webResourceRequest.getUrl().toString().equals(String.valueOf(url))) {
            if (lastPathSegment.equals("proceedtologin")) {
                // migrating is set to true only here; quitapp and findoutmore both clear it.
                BackendClient.migrating = true;
                activity.startActivity(new Intent(activity.getApplicationContext(), LoginActivity.class));
                activity.finish();
            } else if (lastPathSegment.equals("quitapp")) {
                BackendClient.migrating = false;
                activity.finishAffinity();
            } else if (lastPathSegment.equals("findoutmore")) {
                BackendClient.migrating = false;
                // An empty serverPublicKey skips the browser launch, and failures from buildUrl or
                // the launch are only logged.
                if (BackendClient.serverPublicKey.length() != 0) {
                    try {
                        URL findOutMoreUrl = activity.buildUrl(BackendClient.serverPublicKey);
                        activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(findOutMoreUrl.toString())));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Returning true for every request keeps the WebView from loading any navigation itself,
        // including unrecognised links.
        return true;
    }
}
