package com.caldefen.android;

import android.webkit.WebView;

/** Wraps one of the SDK's web views (WebViewFunction maps a view to its helper). */
public final class WebViewHelper {
    public final WebView webView;

    private WebViewHelper(WebView webView) {
        this.webView = webView;
    }

    public static WebViewHelper fromWebView(WebView webView) {
        return new WebViewHelper(webView);
    }
}
