package com.caldefen.android;

import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import androidx.webkit.WebResourceErrorCompat;

import com.caldefen.android.vtap.RemoteLogger;

import java.io.ByteArrayInputStream;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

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

    private static WebViewBridge instance;

    /** Hosts the SDK's web views may load from besides the page's own (VGWebViewClient); nothing in the tree adds one yet. */
    public static final Set<String> allowedHosts = Collections.newSetFromMap(new ConcurrentHashMap<>());

    /** The one bridge VGWebViewClient works through. */
    public static synchronized WebViewBridge getInstance() {
        if (instance == null) {
            instance = new WebViewBridge();
        }
        return instance;
    }

    public static boolean isAllowedHost(String host) {
        return host != null && allowedHosts.contains(host);
    }

    /** A load the view makes itself: to its own page's host or an allowed one. */
    public boolean shouldLoadUrl(WebView view, String url) {
        return isAllowedResource(view, url);
    }

    public boolean isAllowedResource(WebView view, String url) {
        String host = Uri.parse(url).getHost();
        String page = view.getUrl();
        return host != null && (host.equals(page != null ? Uri.parse(page).getHost() : null) || isAllowedHost(host));
    }

    /** A resource that is not allowed is blocked when it would come over the network. */
    public boolean isBlockedRequest(String url, String host, String scheme) {
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    /** What a blocked resource gets instead: an empty 403 answer. */
    public static WebResourceResponse createBlockedResponse() {
        return new WebResourceResponse("text/plain", "UTF-8", 403, "Forbidden", Collections.emptyMap(),
                new ByteArrayInputStream(new byte[0]));
    }

    /** An allowed host's link that the client takes over: the view loads it. */
    public void handleUrlLoading(WebView view, String url, String host, String scheme) {
        view.loadUrl(url);
    }

    /** A failed load goes to the V-OS log with its address. */
    public static void handleReceivedError(WebResourceRequest request, WebResourceErrorCompat error) {
        RemoteLogger.logError(WebViewBridge.class.getSimpleName(), "web", String.valueOf(request.getUrl()), true);
    }

    /** A page with a bad certificate is never shown. */
    public static void handleSslError(SslErrorHandler handler, SslError error) {
        handler.cancel();
    }
}
