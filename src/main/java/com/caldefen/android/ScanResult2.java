package com.caldefen.android;

import com.google.gson.annotations.SerializedName;

public final class ScanResult2 {
	private static long[] keys = new long[3];

	static {
		keys[0] = 503224003;
		keys[1] = 2062085052;
		keys[2] = 1061682256;
	}

	/**
	 * List of detected threats.
	 */
	@SerializedName("threat_info")
	public ThreatContainer threatInfo;


	/**
	 * Customer ID.
	 */
	@SerializedName("customer_id")
	public int customerId;

	/**
	 * Device ID.
	 */
	@SerializedName("device_id")
	public String deviceId;

	@SerializedName("c_hash")
	public String cHash;

	/**
	 * Indicates if this is a full threat list.
	 */
	@SerializedName("full_list")
	public int fullList;

	@SerializedName("p_hash")
	public String pHash;

}
