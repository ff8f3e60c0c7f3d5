package com.caldefen.securefileio;

/* Automatically generated file. DO NOT MODIFY */
public final class R {
	private R() {}
	public static final class string {
		private string() {}
		public static int app_name = 2131951758; // 0x7f13008e
	}
}
