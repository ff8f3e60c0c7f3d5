/*
 * Adapts WebViewHelper.fromWebView to a raw Function. Each input is cast to WebView, so any other
 * type throws ClassCastException.
 */
package com.caldefen.android;

import android.webkit.WebView;

import java.util.function.Function;

public final class WebViewFunction implements Function {
    @Override
    public final Object apply(Object webView) {
        return WebViewHelper.fromWebView((WebView) webView);
    }
}
