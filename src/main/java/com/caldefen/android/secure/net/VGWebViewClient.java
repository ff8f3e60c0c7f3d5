/*
 * Routes WebView callbacks to WebViewBridge. Load errors and SSL errors go to its static handlers,
 * and resource requests are checked against it. URL navigations are decided by scheme and host.
 * Both shouldOverrideUrlLoading overloads follow one order: first shouldLoadUrl, then, for a
 * scheme matching a decoded string, isAllowedHost. Only allowed hosts reach handleUrlLoading.
 * Return values are bits of the constants table rather than literals.
 */
package com.caldefen.android.secure.net;

import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import androidx.webkit.WebResourceErrorCompat;
import androidx.webkit.WebViewClientCompat;

import com.huawei.hms.aaid.utils.a_2;
import com.caldefen.android.WebViewBridge;

public class VGWebViewClient extends WebViewClientCompat {

	/**
	 * Instance that has functional logic
	 */
	private final WebViewBridge mDelegate = WebViewBridge.getInstance();

	/**
	 * Read by the boolean return expressions and by decodeString; set in the static initializer.
	 */
	private static long[] constants;

	/**
	 * Receive error handler {@link WebViewClientCompat#onReceivedError(WebView, WebResourceRequest, WebResourceErrorCompat)}
	 * @param view {@link WebView}
	 * @param request {@link WebResourceRequest}
	 * @param error {@link WebResourceErrorCompat}
	 */
	@Override
	public void onReceivedError(WebView view, WebResourceRequest request, WebResourceErrorCompat error) {

		// The bridge sees the error first; the superclass handler then still runs.
		WebViewBridge.handleReceivedError(request, error);

		super.onReceivedError(view, request, error);
	}

	/**
	 * Receive ssl error handler {@link WebViewClientCompat#onReceivedSslError(WebView, SslErrorHandler, SslError)}
	 * @param view {@link WebView}
	 * @param handler {@link SslErrorHandler}
	 * @param sslError {@link SslError}
	 */
	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError sslError) {

		// The superclass is not called, so the decision on the SslErrorHandler is left to
		// WebViewBridge.handleSslError.
		WebViewBridge.handleSslError(handler, sslError);
	}

	/**
	 * Receive request intercept handler {@link WebViewClientCompat#shouldInterceptRequest(WebView, WebResourceRequest)}
	 * @param view {@link WebView}
	 * @param request {@link WebResourceRequest}
	 * @return {@link WebResourceResponse}
	 */
	@Override
	public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
		
		// A null return lets the WebView load the resource itself. The blocked response replaces
		// it only when the resource is not allowed and isBlockedRequest also matches, so allowed
		// resources never reach the block check.
		WebViewBridge delegate = mDelegate;
		Uri requestUri = request.getUrl();
		String requestUriString = requestUri.toString();
		if(!delegate.isAllowedResource(view, requestUriString)){

			if(delegate.isBlockedRequest(requestUriString, requestUri.getHost(), requestUri.getScheme())){
				return WebViewBridge.createBlockedResponse();
			}
			else{
				return null;
			}
		}
		else{
			return null;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

		WebViewBridge delegate = mDelegate;
		String requestUrl = request.getUrl().toString();

		// When shouldLoadUrl agrees, the scheme and host checks are skipped.
		if(delegate.shouldLoadUrl(view, requestUrl)){
			// Each return takes the lowest bit of an XOR with a table entry; the shouldLoadUrl
			// case and the disallowed-host case use the same expression, so they give the same
			// answer.
			return (((int) constants[0] ^ 0x731b6a94) & 1) != 0;
		}
		else{
			String scheme = request.getUrl().getScheme();
			// A null scheme, as for a relative URL, goes to the else branch; the comparison
			// ignores case.
			if(scheme != null && scheme.equalsIgnoreCase(decodeString( ""))) {

				String hostname = request.getUrl().getHost();
				boolean isAcceptPage = WebViewBridge.isAllowedHost(hostname);

				if (!isAcceptPage){

						return (((int) constants[0] ^ 0x731b6a94) & 1) != 0;

				} else {

						// Reached only for an allowed host with the matching scheme; it then
						// returns the same value as the non-matching-scheme branch.
						delegate.handleUrlLoading(view, requestUrl, hostname, scheme);
						return (((int) constants[1] ^ 0x246a5ef7) & 1) != 0;
				}
			}
			else{
				new StringBuilder(decodeString( ""));
				return (((int) constants[1] ^ 0x246a5ef7) & 1) != 0;
			}
		}

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {

		WebViewBridge delegate = mDelegate;

		if(delegate.shouldLoadUrl(view, url)){
			return (((int) constants[0] ^ 0x731b6a94) & 1) != 0;
		}
		else{
			// Uri.parse stands in for the getUrl call of the request overload; the decision steps
			// are otherwise the same.
			Uri resource = Uri.parse(url);
			String scheme = resource.getScheme();
			if(scheme != null && scheme.equalsIgnoreCase(decodeString( ""))) {
				
				String hostname = resource.getHost();
				boolean isAcceptPage = WebViewBridge.isAllowedHost(hostname);
				
				if (!isAcceptPage){
					return (((int) constants[0] ^ 0x731b6a94) & 1) != 0;
				} else {
					delegate.handleUrlLoading(view, url, hostname, scheme);
					return (((int) constants[1] ^ 0x246a5ef7) & 1) != 0;
				}
			}
			else{
				new StringBuilder(decodeString(""));
				return (((int) constants[1] ^ 0x246a5ef7) & 1) != 0;
			}
		}
		
	}

	static {
		constants = new long[]{ 1931176596L, 610950902L, 2066079323L, 801534880L, 565038705L, 1161732651L };
	}

	// Decodes an obfuscated string literal using a 16-bit shift register as key stream.
	public static String decodeString(String s) {
		// Same 16-bit register scheme as StrictSSLSocketFactory.decodeString, with the seed, taps
		// and start index taken from this class's table.
		int k = (int) constants[2] ^ 0x7b25b891;
		StringBuilder sb = new StringBuilder();
		int i = (int) constants[0] ^ 0x731b6a94;
		while(i < s.length()){
			int feedback = k >> ((int) constants[0] ^ 0x731b6a94) ^ k >> ((int) constants[3] ^ 0x2fc673a2)
					^ k >> ((int) constants[4] ^ 0x21adce72) ^ k >> 5;
			// The char casts keep the new state within 16 bits.
			k = (char) (k >> ((int) constants[1] ^ 0x246a5ef7)
					| (char) (feedback & ((int) constants[1] ^ 0x246a5ef7)) << ((int) constants[5] ^ 0x453ea224));
			char c = s.charAt(i);
			int sum = c + k;
			int inverted = ~c | ~k;
			// The state and input char go to a_2.d; the low 16 bits of its result become the
			// output character.
			sb.append((char) a_2.d(sum, (int) constants[1] ^ 0x246a5ef7, inverted, sum, ((int) constants[1] ^ 0x246a5ef7) + sum + inverted));
			int step = (int) constants[1] ^ 0x246a5ef7;
			int notI = ~i;
			i = i + step + step + (~step | notI) + (step + i - (step + i + step + (~step | notI)));
		}
		return sb.toString();
	}
	
}
