package com.caldefen.android;

import android.webkit.WebView;

/** Puts content into the SDK's web views. */
public final class WebViewBridge {

    /** Runs on the view's thread (AuthRequestTask kind 2): loads the data with its MIME type and encoding. */
    public static void deliver(WebViewBridge bridge, String data, String mimeType, String encoding, WebView webView) {
        webView.loadData(data, mimeType, encoding);
    }

    /** Runs on the view's thread (SwitchRunnable kind 5): loads the page at the address. */
    public static void loadContent(WebView webView, String url) {
        webView.loadUrl(url);
    }
}
