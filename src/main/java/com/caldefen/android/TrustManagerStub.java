/*
 * X509TrustManager whose client and server checks throw instead of judging a chain.
 * getAcceptedIssuers returns an empty-valued array of key-derived length. decode is the same
 * shift-register scheme as in ThreatInfo but with its own keys, producing the exception messages.
 */
package com.caldefen.android;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

public final class TrustManagerStub implements X509TrustManager {
	private static long[] keys = new long[6];

	static {
		keys[0] = 1192625311;
		keys[1] = 1844357156;
		keys[2] = 1813163562;
		keys[3] = 1842089999;
		keys[4] = 1003477572;
		keys[5] = 1526700338;
	}

	@Override
	public final void checkClientTrusted(X509Certificate[] chain,
										 String authType) {
		// Throws for every chain and authType, so no client chain is ever accepted through this
		// manager.
		throw new UnsupportedOperationException((decode("")));
	}

	@Override
	public final void checkServerTrusted(X509Certificate[] chain,
										 String authType) {
		// Server checks throw the same way, so a TLS connection using this manager cannot complete
		// peer validation through it.
		throw new UnsupportedOperationException((decode("")));
	}

	@Override
	public final X509Certificate[] getAcceptedIssuers() {
		// The array length comes from keys, and its slots are all null.
		return new X509Certificate[(int) keys[0] ^ 0x4716049f];
	}



	/**
	 * Same structure as ThreatInfo.decode, but with different seed and tap values, so the same
	 * input gives different output here.
	 */
	public static String decode(String input) {
		int state = (int) keys[1] ^ 0x6dee89a6;
		StringBuilder builder = new StringBuilder();

		for (int index = (int) keys[0] ^ 0x4716049f; index < input.length(); index++) {
			// 16-bit shift register step
			int feedback = state >> ((int) keys[0] ^ 0x4716049f)
					^ state >> ((int) keys[2] ^ 0x6c12ae28)
					^ state >> ((int) keys[3] ^ 0x6dcc100c)
					^ state >> 5;
			int one = (int) keys[4] ^ 0x3bcfda45;
			state = (char) (state >> one
					| (char) (feedback & one) << ((int) keys[5] ^ 0x5aff993d));
			char ch = input.charAt(index);
			int sum = ch + state;
			int mixed = ~ch | ~state;
			builder.append((char) com.huawei.hms.aaid.utils.a_2.d(sum, one, mixed, sum,
					one + sum + mixed));
		}
		return builder.toString();
	}
}
