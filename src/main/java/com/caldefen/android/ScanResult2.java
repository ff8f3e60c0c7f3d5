package com.caldefen.android;

import com.caldefen.android.Serialization.Label;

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
	@Label("threat_info")
	public ThreatContainer threatInfo;


	/**
	 * Customer ID.
	 */
	@Label("customer_id")
	public int customerId;

	/**
	 * Device ID.
	 */
	@Label("device_id")
	public String deviceId;

	@Label("c_hash")
	public String cHash;

	/**
	 * Indicates if this is a full threat list.
	 */
	@Label("full_list")
	public int fullList;

	@Label("p_hash")
	public String pHash;

}
