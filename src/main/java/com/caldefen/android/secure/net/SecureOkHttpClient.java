/*
 * Derives a new OkHttpClient from an existing one by copying its settings through newBuilder, then
 * adding SecureInterceptor and installing SecureSSLSocketFactory with TrustManagerStub.
 */
package com.caldefen.android.secure.net;

import com.caldefen.android.TrustManagerStub;

import okhttp3.OkHttpClient;

public class SecureOkHttpClient extends OkHttpClient {

	private static long[] xorKeys = new long[3];

	static {
		xorKeys[0] = 2102086093;
		xorKeys[1] = 745518789;
		xorKeys[2] = 1285060872;
	}	
	
	private static OkHttpClient buildSecureClient(OkHttpClient.Builder builder) {
		try {
			builder.addInterceptor(new SecureInterceptor());
			builder.sslSocketFactory(new SecureSSLSocketFactory(), new TrustManagerStub());
		} catch (Exception e) {
			// Any failure, including the checked exceptions the SecureSSLSocketFactory constructor
			// declares, is rethrown unchecked, so newInstance needs no throws clause.
			throw new UnsupportedOperationException(e);
		}
		return builder.build();
	}

	public static OkHttpClient newInstance(OkHttpClient client) {
		return buildSecureClient(client.newBuilder());
	}

}
