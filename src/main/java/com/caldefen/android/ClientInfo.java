/*
 * Gson-mapped holder for a customer ID, a device ID and free-form extra info, serialized under the
 * snake_case keys given in each annotation.
 */
package com.caldefen.android;

import com.google.gson.annotations.SerializedName;

public final class ClientInfo {
	private static long[] keys = new long[3];

	static {
		keys[0] = 1826575733;
		keys[1] = 1055857332;
		keys[2] = 699309562;
	}

	/**
	 * Customer ID.
	 */
	@SerializedName("customer_id")
	public String customerId;

	/**
	 * Device ID.
	 */
	@SerializedName("device_id")
	public String deviceId;

	/**
	 * Miscellaneous info.
	 */
	@SerializedName("misc_info")
	public String miscInfo;

}
