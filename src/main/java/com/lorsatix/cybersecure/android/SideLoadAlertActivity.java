/*
 * Shows a sideload alert in a WebView. The page is either a remote one built from a fixed base
 * address plus BackendClient.deviceToken, or a bundled asset page. onCreate sets
 * BackendClient.challengeInFlight, reads the sideLoadPackages extra and passes it, with the URL
 * and a DialogHelper, to SideLoadWebViewClient. Pressing back finishes every activity in the task
 * affinity.
 */
package com.lorsatix.cybersecure.android;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.lorsatix.cybersecure.android.uat.R;

import java.net.URI;
import java.net.URL;
import java.util.Objects;

import api.responses.SideLoadWebViewClient;

import app.security.TaggedWrapper;
import app.security2.BackendClient;

import dialogs.DialogHelper;

public class SideLoadAlertActivity extends AppCompatActivity
{
    public WebView webView;
    public final SideLoadAlertActivity self = this;

    public SideLoadAlertActivity() {
    }

    /**
     * Appends header directly to the base address with no separator. A malformed result is
     * swallowed and null is returned.
     */
    public final URL buildUrl(String header) {
        URL url = null;
        try {
            String full = "https://app-uat.example" + header;
            URI uri = new URI(full);
            url = uri.toURL();
        } catch (Exception e) {
            e.toString();
        }
        Objects.toString(url);
        return url;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView( R.layout.sideloadalert_message );
        // Set on every creation, before the URL is built or anything is loaded.
        BackendClient.challengeInFlight = true;
        // Passed unchanged to the web view client; it may be null when the extra is absent.
        String sideLoadPackageString = getIntent().getStringExtra("sideLoadPackages");

        TaggedWrapper tk = TaggedWrapper.getFallbackInstance(this.getApplicationContext());

        final DialogHelper helper = new DialogHelper();

        try {

            // An empty deviceToken yields just the base address, which lacks "cbsideload", so the
            // asset page is shown.
            URL api_endpoint = this.buildUrl(BackendClient.deviceToken.length() == 0 ? "" : BackendClient.deviceToken);

            webView = (WebView) findViewById(R.id.sideloadalert_webview);
            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
            settings.setDomStorageEnabled(true);
            // The client is installed before loading, so it handles the first page as well.
            webView.setWebViewClient(new SideLoadWebViewClient(this,api_endpoint,sideLoadPackageString,helper));
            // Without "cbsideload" in the URL, the bundled asset page loads instead, as it does
            // for a null URL.
            if (api_endpoint == null || !api_endpoint.toString().contains("cbsideload")) {
                webView.loadUrl("file:///android_asset/threat-detection/cbsideload.html");
                return;
            }
            webView.loadUrl(api_endpoint.toString());
        } catch (Exception e) {
            // A failure is swallowed, leaving the screen with whatever has loaded so far.
            e.toString();
        }
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        // After the normal back handling, every activity in this task affinity is closed too.
        finishAffinity();
    }
}
