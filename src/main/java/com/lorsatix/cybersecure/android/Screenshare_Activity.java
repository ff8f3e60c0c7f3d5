/*
 * Shows a screen-share notice in a WebView. The page is either a remote one built from a fixed
 * base address plus BackendClient.authHeader, or a bundled asset page. onCreate sets
 * BackendClient.migrating, builds the URL, enables JavaScript and DOM storage, and gives the URL
 * and a DialogHelper to ScreenshareWebViewClient. Pressing back finishes every activity in the
 * task affinity.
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

import api.responses.ScreenshareWebViewClient;

import app.security.TaggedWrapper;
import app.security2.BackendClient;

import dialogs.DialogHelper;

public class Screenshare_Activity extends AppCompatActivity
{
    public WebView webView;
    public final Screenshare_Activity self = this;

    public Screenshare_Activity() {
    }

    /**
     * Appends header directly to the base address with no separator. A malformed result is
     * swallowed and null is returned, so for example an empty header yields the bare base address.
     */
    public final URL buildUrl(String header) {
        URL url = null;
        try {
            String base = "https://app-uat.example";
            String full = base + header;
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
        setContentView( R.layout.screenshare_message );

        TaggedWrapper tk = TaggedWrapper.getFallbackInstance(this.getApplicationContext());
        final DialogHelper helper = new DialogHelper();

        // Set on every creation, before anything is loaded.
        BackendClient.migrating = true;

        try {
            // An empty authHeader yields just the base address, which does not contain
            // "cbscreenshare", so the asset page is shown.
            URL api_endpoint = this.buildUrl(BackendClient.authHeader.length() == 0 ? "" : BackendClient.authHeader);

            webView = (WebView) findViewById(R.id.screenshare_webview);
            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
            settings.setDomStorageEnabled(true);
            // The client is installed before any loadUrl call, so it sees the first page load as
            // well.
            webView.setWebViewClient(new ScreenshareWebViewClient(this,api_endpoint,helper));
            // Without "cbscreenshare" in the URL, the bundled asset page loads instead. A null URL
            // also loads the bundled asset page.
            if (api_endpoint == null || !api_endpoint.toString().contains("cbscreenshare")) {
                webView.loadUrl("file:///android_asset/threat-detection/cbscreenshare.html");
                return;
            }
            webView.loadUrl(api_endpoint.toString());
        } catch (Exception e) {
            // A failure here is swallowed, leaving the screen with whatever has loaded so far.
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
